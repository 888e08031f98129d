/*
 * Holds a scanned BLE device with an integer disconnectTime and an optional byte buffer, and
 * overrides equality so two beans whose buffers hold the same bytes are equal, keeping set and map
 * lookups consistent.
 */
package cn.dranoro.yuanyu.bean

import com.clj.fastble.data.BleDevice
import java.util.Arrays

data class BleDeviceBean(
    var bleDevice: BleDevice,
    var disconnectTime: Int = 0,
    var tempByteData: ByteArray? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleDeviceBean

        if (bleDevice != other.bleDevice) return false
        if (disconnectTime != other.disconnectTime) return false
        // Compare the byte contents rather than the array references
        if (!Arrays.equals(tempByteData, other.tempByteData)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bleDevice.hashCode()
        result = 31 * result + disconnectTime
        // A null buffer adds 0, which matches equals treating two null buffers as equal.
        result = 31 * result + (tempByteData?.let { Arrays.hashCode(it) } ?: 0)
        return result
    }
}
