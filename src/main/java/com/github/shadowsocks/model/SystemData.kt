/*
 * Wraps NotificationSettings, which starts empty, so settings is never null.
 */
package com.github.shadowsocks.model

class SystemData {
    var settings: NotificationSettings = NotificationSettings()
}
