// Stand-in for the VPN engine's service snapshot: its state and the id of the profile it runs.
package aidl

class ServiceData(val state: Int, val profileId: String?)
