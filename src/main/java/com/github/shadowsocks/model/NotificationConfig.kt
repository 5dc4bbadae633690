/*
 * Gson target for a users/select answer: two possible profiles and an expiry date, each null when
 * absent.
 */
package com.github.shadowsocks.model

import com.github.shadowsocks.database.Profile
import java.util.Date

/**
 * What users/select answers for an area: one of the two profiles, and when it expires.
 */
class NotificationConfig {
    var proxy: Profile? = null
    var ss: Profile? = null
    var expiration: Date? = null
}
