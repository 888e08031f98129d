/*
 * Pairs a BleDevice with a ByteArray payload as one event value.
 */
package cn.dranoro.yuanyu.bean.event

import com.clj.fastble.data.BleDevice

data class NotifyEvent(var bleDevice: BleDevice, var data: ByteArray)
