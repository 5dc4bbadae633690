/*
 * Server notification payload: status, user, areas, goods, system notice and nested discount
 * lists, all starting empty.
 */
package com.github.shadowsocks.model

import java.util.ArrayList

class Notification {
    var message: String? = null
    var ok = false
    var self: User = User()
    var areas: Array<String> = arrayOf()
    var goods: ArrayList<Good> = ArrayList()
    var systemNotification = SystemNotification()
    var discounts: ArrayList<ArrayList<Double>> = ArrayList()
}
