/*
 * Declares the BLE lifecycle hooks for scanning, connecting, disconnecting, service discovery and
 * notified data, each given the fastble BleDevice involved.
 */
package cn.dranoro.yuanyu.ble.callback

import com.clj.fastble.data.BleDevice

interface BleLifeCallback {
    //开始搜索
    fun onStartScan()

    //扫描到设备
    fun onScanning(scanResult: BleDevice)

    //扫描终止
    fun onScanComplete(scanResultList: List<BleDevice>, isCodeCancelScan: Boolean)

    //连接失败
    fun onConnectFail(scanResult: BleDevice)

    //连接断开
    fun onDisConnected(scanResult: BleDevice)

    //打开服务
    fun onServicesDiscovered(scanResult: BleDevice)

    //收到的数据
    fun onGetNotifyDataChanged(bleDevice: BleDevice, data:ByteArray)
}
