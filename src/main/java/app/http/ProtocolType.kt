/*
 * Holds the protocol tags that prepareProfile stores on each profile.
 */
package app.http

object ProtocolType {
    val ssProtocol = "SS"
    val proxyProtocol = "PROXY"
}
