/*
 * Process-wide LiveData holders for area lists, system data, the latest notification and a
 * connection state code that starts at 0.
 */
package com.github.shadowsocks.database

import androidx.lifecycle.MutableLiveData
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.model.SystemData
import java.util.ArrayList
import java.util.HashMap

class Global {
    companion object {
        val areaInfo = MutableLiveData(HashMap<String, ArrayList<String>>())
        val systemData = MutableLiveData(SystemData())
        val notification = MutableLiveData(Notification())
        val connectionState = MutableLiveData(0)
    }
}
