/*
 * Holds an item's counts, traffic and codes, all zero by default.
 */
package com.github.shadowsocks.model

class GoodData {
    var times = 0
    var traffic = 0.0f
    var visibility = 0
    var type = 0
    var state = 0
}
