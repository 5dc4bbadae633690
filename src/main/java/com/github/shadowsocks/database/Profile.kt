/*
 * Plain mutable record of one server. Gson maps its fields by name, so renaming a field changes
 * both the server JSON it reads and the stored profiles. Serializable lets it travel in an Intent
 * or Bundle.
 */
package com.github.shadowsocks.database

import java.io.Serializable
import java.util.Date

/**
 * One server the VPN service can run. Gson reads it from the server's answer and ProfileManager
 * stores it; id is 0 until ProfileManager.createProfile gives it one.
 */
class Profile : Serializable {
    var id = 0L
    var name: String? = null
    var host: String? = null
    var remotePort = 0
    var password: String? = null
    var method: String? = null
    /**
     * Stays "all" unless the JSON gives a route.
     */
    var route = "all"
    var ipv6 = false
    var udpdns = false
    var areaCode: String? = null
    var expiration: Date? = null
    var token: String? = null
    var countryCode: String? = null
    var sn: String? = null
    var protocolType: String? = null
    /**
     * Gson writes it along with the other fields, so it survives storage.
     */
    var dirty = false
}
