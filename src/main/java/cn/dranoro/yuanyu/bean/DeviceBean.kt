/*
 * Describes one Bluetooth device with connection flags, signal strength and its switches, which
 * callers look up by switch index.
 */
package cn.dranoro.yuanyu.bean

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
    /**
     * Scans in list order and returns the first switch whose index matches, or null if none does.
     */
    fun getSwitchModel(index: Int): LocalSwitchBean? {
        var localSwitchBean: LocalSwitchBean? = null
        for (localSwitch in switchaList) {
            if (localSwitch.switchIndex == index) {
                localSwitchBean = localSwitch
                break;
            }
        }
        return localSwitchBean
    }

    /**
     * Any nonzero byte counts as valid; only 0x00 fails.
     */
    fun verifyPassword(value: Byte): Boolean {
        return value != 0x00.toByte()
    }
}
