/*
 * A purchasable item with a price and GoodData details; the companion lists its numeric type
 * codes.
 */
package com.github.shadowsocks.model

class Good {
    var id: String? = null
    var title: String? = null
    var price = 0
    var data: GoodData = GoodData()

    companion object {
        val TYPE_TRAFFIC = 6
        val TYPE_BASIC = 4
        val TYPE_PREMIUM = 5
        val TYPE_UPGRADE = 40
    }
}
