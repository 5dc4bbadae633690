/*
 * Per-user settings: nullable fields stay null until filled, and both flags default to false.
 */
package com.github.shadowsocks.model

import java.util.ArrayList

class Settings {
    var good_type: Int? = null
    var headimgurl: String? = null
    var wechat_verified = false
    var area: String? = null
    var initial_password_set = false
    var kcptun_custom_assign: ArrayList<ArrayList<String>>? = null
}
