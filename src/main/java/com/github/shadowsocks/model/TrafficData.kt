/*
 * A byte count that may be null, paired with a date string.
 */
package com.github.shadowsocks.model

class TrafficData {
    var bytes: Long? = null
    var date: String = ""
}
