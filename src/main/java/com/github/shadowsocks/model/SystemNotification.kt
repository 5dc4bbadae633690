/*
 * Gson target for system notices; download_link keeps its underscore to match its JSON key.
 */
package com.github.shadowsocks.model

/**
 * The newest app version with its download link, and a message shown while show is true.
 */
class SystemNotification {
    var version: String? = null
    var download_link: String? = null
    var show = false
    var message: String? = null
    var link: String? = null
}
