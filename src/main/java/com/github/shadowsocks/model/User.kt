/*
 * Account record. end_time starts at Date(0), max_peers starts at 1, and settings and traffic
 * start empty.
 */
package com.github.shadowsocks.model

import java.util.Date

class User {
    var end_time = Date(0)
    var id: String? = null
    var mobile: String? = null
    var mobile_verified = false
    var email: String? = null
    var user_type: String? = null
    var max_peers = 1
    var settings: Settings = Settings()
    var traffic: Traffic = Traffic()
    var short_id: String? = null
    var max_logins_text: String? = null

}
