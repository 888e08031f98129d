/*
 * Searches, removes, replaces or picks Bluetooth LE devices in caller-owned lists, matching by MAC
 * string equality and changing the lists in place. closeConnect links lookup to BleUtils: it
 * searches the shared connectedBleList and passes the match to the given instance.
 */
package cn.dranoro.yuanyu.ble

import cn.dranoro.yuanyu.entity.BleDeviceBean
import com.clj.fastble.data.BleDevice

class BleTools {

    companion object {
        //遍历BleDeviceBean 蓝牙设备
        fun findBleDevice(deviceMac: String, deviceList: ArrayList<BleDeviceBean>): BleDeviceBean? {
            // Returns the first bean whose MAC matches, or null for an empty list or no match.
            for (bleDeviceBean in deviceList) {
                if (bleDeviceBean.bleDevice.mac == deviceMac) {
                    return bleDeviceBean
                }
            }
            return null
        }

        /**
         * 删除指定 MAC 的设备
         */
        fun removeBleDeviceBean(deviceMac: String, deviceList: ArrayList<BleDeviceBean>) {
            for (bleDeviceBean in deviceList) {
                if (bleDeviceBean.bleDevice.mac == deviceMac) {
                    deviceList.remove(bleDeviceBean)
                    // Breaking right after remove avoids a ConcurrentModificationException from
                    // the for-each iterator, so only the first match is removed.
                    break
                }
            }
        }


        /**
         * 删除指定 MAC 的设备
         */
        fun removeBleDevice(deviceMac: String, deviceList: ArrayList<BleDevice>) {
            for (bleDeviceBean in deviceList) {
                if (bleDeviceBean.mac == deviceMac) {
                    deviceList.remove(bleDeviceBean)
                    // Same rule applies here, and later duplicates stay in the list.
                    break
                }
            }
        }

        fun closeConnect(mac: String, bleUtils: BleUtils) {
            val findBleDevice = BleTools.findBleDevice(mac, BleUtils.connectedBleList)
            // Does nothing when the MAC is not in the connected list.
            findBleDevice?.let { bleUtils.closeConnect(it.bleDevice) }
        }

        /**
         * 更新或者新增蓝牙
         */
        fun updateAddBleDevice(bleDevice: BleDevice, list: ArrayList<BleDevice>) {
            val size = list.size
            for (i in 0 until size) {
                val device = list[i]
                if (device.mac == bleDevice.mac) {
                    // Replaces in place, so the device keeps its list position, and only the first
                    // match is updated.
                    list[i] = bleDevice
                    return
                }
            }
            list.add(bleDevice)
        }

        /**
         * 根据信号强度 获取最好的蓝牙设备
         */
        fun sortBluetoothDeviceByRssi(deviceList: ArrayList<BleDevice>): BleDevice? {
            var strongDevice: BleDevice? = null
            if (deviceList.size > 0) {
                strongDevice = deviceList[0]
                // If every rssi is at or below -200, the first element stays selected.
                var maxRssi = -200
                for (bluetoothDevice in deviceList) {
                    // Strict > keeps the earlier device on ties, so rssi [-70, -50, -50] returns
                    // the second entry.
                    if (bluetoothDevice.rssi > maxRssi) {
                        maxRssi = bluetoothDevice.rssi
                        strongDevice = bluetoothDevice
                    }
                }
            }
            return strongDevice
        }

    }
}
