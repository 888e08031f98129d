/*
 * Wraps a FastBle device with a timeout counter and an optional byte buffer. It overrides equals
 * and hashCode so that the buffer is compared by content rather than by array identity.
 */
package cn.dranoro.yuanyu.entity

import com.clj.fastble.data.BleDevice
import java.util.Arrays

/**
 * The constructor properties are mutable, so changing one after the bean is placed in a HashSet or
 * used as a map key changes its hash.
 */
data class BleDeviceBean(var bleDevice: BleDevice, // 蓝牙的对象
                         var disconnectTime: Int  = 0, // 超时次数
                         var tempByteData: ByteArray? = null) {

    // 字节数组按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleDeviceBean

        if (bleDevice != other.bleDevice) return false
        if (disconnectTime != other.disconnectTime) return false
        // Arrays.equals treats two null buffers as equal, and treats two separate arrays such as
        // [1,2] and [1,2] as equal.
        if (!Arrays.equals(tempByteData, other.tempByteData)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bleDevice.hashCode()
        result = 31 * result + disconnectTime
        // contentHashCode keeps hashCode consistent with the content-based equals; a null buffer
        // contributes 0.
        result = 31 * result + (tempByteData?.contentHashCode() ?: 0)
        return result
    }
}
