/*
 * Describes a Bluetooth device with its connection flags, signal strength and list of local switch
 * channels.
 */
package cn.dranoro.yuanyu.entity

import android.bluetooth.BluetoothDevice

data class DeviceBean(
    var device: BluetoothDevice? = null,
    var name: String = "",
    var address: String = "",
    var isConnect: Boolean = false,
    var isRealPassword: Boolean = false,
    val switchaList: ArrayList<LocalSwitchBean> = ArrayList(),
    var rssi: Short = 0
) {
    fun getSwitchModel(index: Int): LocalSwitchBean? {
        // Returns the first channel whose switchIndex matches, or null when none matches.
        return switchaList.find { it.switchIndex == index }
    }

    fun verifyPassword(sw: Byte): Boolean {
        // Any nonzero status byte counts as a passed password check.
        return sw != 0.toByte()
    }

}
