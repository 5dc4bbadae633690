/*
 * Two long counters, basic and premium, both starting at zero.
 */
package com.github.shadowsocks.model

class Traffic {
    var basic: Long = 0
    var premium: Long = 0
}
