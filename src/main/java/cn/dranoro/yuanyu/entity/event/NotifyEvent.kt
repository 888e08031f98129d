/*
 * Pairs a BLE device with received bytes; hashCode hashes the array by its content.
 */
package cn.dranoro.yuanyu.entity.event

import com.clj.fastble.data.BleDevice

import java.util.Arrays

data class NotifyEvent(var bleDevice: BleDevice, var data: ByteArray){
    override fun hashCode(): Int {
        var result = bleDevice.hashCode()
        result = 31 * result + Arrays.hashCode(data)
        return result
    }
}
