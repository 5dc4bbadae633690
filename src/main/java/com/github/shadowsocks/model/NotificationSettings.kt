/*
 * Nullable string settings for payment type, domain and support link.
 */
package com.github.shadowsocks.model

class NotificationSettings {
    var alipayType: String? = null
    var domain: String? = null
    var customer_service_link: String? = null
}
