package cn.dranoro.yuanyu.entity.event

import com.clj.fastble.data.BleDevice

/**
 * A step of a Bluetooth scan or connection: msg is the control type, bleType the event code
 * (for example 882 scan completed, 886 rssi read, 887 link opened), posted through EventBus.
 */
class ScanEvent(val msg: Int,
                val bleType: Int,
                val device: BleDevice? = null,
                scanResultList: List<BleDevice>? = null,
                val rssi: Int = 0) {
    // the devices the completed scan found
    val deviceList = scanResultList
}
