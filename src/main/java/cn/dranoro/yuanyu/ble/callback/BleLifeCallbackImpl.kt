/*
 * Turns BLE lifecycle events into app actions, based on the control type read from the
 * BluetoothService singleton. Each callback posts a ScanEvent or NotifyEvent to EventBus, connects
 * to a chosen device, or schedules a rescan. In default mode the device picked at scan completion
 * is stored before connecting. In gateway mode a matching device is connected during the scan.
 * Notifications are enabled 200 ms after service discovery, and incoming data goes to EventBus or
 * DataDistributeTool. Failures and disconnects loop back through a delayed rescan.
 */
package cn.dranoro.yuanyu.ble.callback

import android.annotation.SuppressLint
import android.os.Handler
import android.util.Log

import cn.dranoro.yuanyu.ble.BleUtils
import cn.dranoro.yuanyu.entity.DeviceBean
import cn.dranoro.yuanyu.entity.event.NotifyEvent
import cn.dranoro.yuanyu.entity.event.ScanEvent
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.service.BluetoothService
import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tcp.DataDistributeTool
import cn.dranoro.yuanyu.tools.ByteTools
import cn.dranoro.yuanyu.tools.UserData

import com.clj.fastble.callback.BleRssiCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

import org.greenrobot.eventbus.EventBus

import cn.dranoro.yuanyu.ble.BleTools

/***************************************************************
 * 连接监听回调类
 **************************************************************/
open class BleLifeCallbackImpl(var bleUtils: BleUtils): BleRssiCallback() ,BleLifeCallback{
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so every delayed
     * connect, notify and rescan task runs on that thread.
     */
    var delayHandler = Handler()
    companion object {
        const val START_SCAN = 880
        const val SCANNING = 881
        const val SCAN_COMPLETED = 882
        const val CONNECT_FAIL = 883
        const val DISCONNECTED = 884
        const val SERVICES_DISCOVERED = 885
        const val RSSI_CONNECTED = 886
        const val NOTIFY_SUCCESS = 887
        const val TAG = "ConnectCallbackImpl"
    }

    /**
     * Always tagged with DefaultScanType, whatever the service's current control type is.
     */
    override fun onRssiSuccess(rssi: Int) {
        EventBus.getDefault().post(ScanEvent(BluetoothService.DefaultScanType, RSSI_CONNECTED, rssi = rssi))
    }

    override fun onRssiFailure(exception: BleException?) {
    }

    override fun onStartScan() {
        Log.i(TAG,"onScanStarted: 扫描开启")
        BluetoothService.getInstance()?.let {
            val controlType = it.getControlType()
            EventBus.getDefault().post(ScanEvent(controlType,START_SCAN))
        }
    }

    override fun onScanning(scanResult: BleDevice) {
        Log.i(TAG, "onScanning: 扫描到了一个设备")
        BluetoothService.getInstance()?.let {
            val controlType = it.getControlType()
            EventBus.getDefault().post(ScanEvent(controlType,SCANNING, scanResult))

            // In gateway configuration mode, the first advertised device that passes the gateway
            // filter stops the scan and is connected at once, without waiting for scan completion.
            if(controlType == BluetoothService.GatewayConfigurationType){
                if(filterScanGatewayDevice(scanResult)){
                    bleUtils.cancelScan()
                    bleUtils.connect(scanResult.mac)
                }
            }
        }
    }

    val scanTempList = ArrayList<BleDevice>()
    /**
     * 扫描结束
     */
    @SuppressLint("MissingPermission")
    override fun onScanComplete(scanResultList: List<BleDevice>, isCodeCancelScan: Boolean) {
        Log.i(TAG, "onScanComplete: 扫描结束")
        BluetoothService.getInstance()?.let {
            val controlType = it.getControlType()
            when(controlType){
                BluetoothService.DefaultScanType -> {
                    // Because let is inline, the return exits onScanComplete itself, so while a
                    // connection exists no device is chosen, no rescan is queued and no
                    // SCAN_COMPLETED is posted.
                    if(BluetoothManager.isConnection) {
                        return
                    }

                    scanTempList.clear()
                    scanResultList.forEach { device ->
                        if(filterScanDevice(device)){
                            scanTempList.add(device)
                        }
                    }
                    val scanResult = BleTools.sortBluetoothDeviceByRssi(scanTempList)
                    // When nothing is picked, a scan that ran to its end is retried through
                    // setAgainScan, while a scan stopped by code ends quietly.
                    if(scanResultList.isNotEmpty() && scanResult != null){
                        // Reuses any stored DeviceBean for this mac so its other fields survive,
                        // then overwrites address, device, name and the connection flag before
                        // storing it back.
                        val devices = PublicResource.getSwitchDevices(scanResult.mac)?:DeviceBean()
                        devices.address = scanResult.mac
                        devices.device = scanResult.device
                        if(scanResult.device.name == null) {
                            devices.name = ""
                        }
                        scanResult.device.name?.let { name ->
                            devices.name = name
                        }
                        devices.isConnect = false
                        PublicResource.addSwitchDevices(scanResult.mac,devices)

                        UserData.saveCurrentConnectionDevicesAddress(scanResult.mac)
                        bleUtils.connect(scanResult.mac)
                    }else if(!isCodeCancelScan){
                        setAgainScan()
                    }
                    // SCAN_COMPLETED is posted only for scans that ended by themselves, whether or
                    // not a connection attempt was just started.
                    if(!isCodeCancelScan) {
                        EventBus.getDefault().post(ScanEvent(BluetoothService.DefaultScanType, SCAN_COMPLETED, scanResultList = scanResultList))
                    }
                }
                // Network and gateway modes never connect from here; they only restart scanning
                // when code did not cancel the scan.
                BluetoothService.NetWorkScanType -> {
                    if(!isCodeCancelScan) {
                        setAgainScan()
                    }
                }
                BluetoothService.GatewayConfigurationType -> {
                    if(!isCodeCancelScan) {
                        setAgainScan()
                    }
                }
            }
        }
    }

    /**
     * 设备连接错误
     */
    override fun onConnectFail(scanResult: BleDevice) {
        Log.i(TAG, "onConnectError: 连接错误,稍后将重新扫描连接")
        BluetoothService.getInstance()?.let {
            val controlType = it.getControlType()
            // In network scan mode, a failed connection does not trigger a rescan.
            if (controlType == BluetoothService.DefaultScanType || controlType == BluetoothService.GatewayConfigurationType) {
                setAgainScan()
            }
        }
    }

    /**
     * 设备断开
     */
    override fun onDisConnected(scanResult: BleDevice) {
        Log.i(TAG, "onDisConnected: 连接已断开")
        // Drops pending commands, so BleWriteCallbackImpl has nothing left to send to the lost
        // device.
        BluetoothManager.writeQueue.clear()
        BluetoothService.getInstance()?.let {
            val controlType = it.getControlType()
            if (controlType == BluetoothService.DefaultScanType || controlType == BluetoothService.GatewayConfigurationType) {
                Log.i(TAG, "onDisConnected: 重新开启扫描")
                setAgainScan()
            }
            EventBus.getDefault().post(ScanEvent(controlType,DISCONNECTED, scanResult))
        }
    }

    /**
     * 设备连接
     */
    override fun onServicesDiscovered(scanResult: BleDevice) {
        Log.i(TAG, "onServicesDiscovered: 打开服务")
        BleTools.removeBleDevice(scanResult.mac,BleUtils.scanDeviceInfoList)
        BluetoothService.getInstance()?.let {
            val controlType = it.getControlType()
            when(controlType){
                BluetoothService.DefaultScanType -> setBleNotify(scanResult)
                BluetoothService.GatewayConfigurationType -> {
                    // Gateway mode subscribes to its own service and characteristic UUID pair
                    // after a 200 ms delay; every other mode goes through setBleNotify.
                    delayHandler.postDelayed({
                            bleUtils.setNotifyCharacteristic(scanResult,"0000eefa-cf3a-11e1-9ab4-0002a5d5c51b","0100eefa-cf3a-11e1-9ab4-0002a5d5c51b")
                    },200)
                }
                else -> setBleNotify(scanResult)
            }
        }
    }
    /**
     * Subscribes to the same service and characteristic UUIDs that BleWriteCallbackImpl writes to,
     * 200 ms after services are found.
     */
    private fun setBleNotify(scanResult: BleDevice){
        delayHandler.postDelayed({
                bleUtils.setNotifyCharacteristic(scanResult, "0000e3a0-0000-1000-8000-00805f9b34fb", "0000e3a1-0000-1000-8000-00805f9b34fb")
        },200)
    }

    /**
     * 数据返回
     */
    override fun onGetNotifyDataChanged(bleDevice: BleDevice, data: ByteArray) {
        // In gateway mode, data is posted raw as a NotifyEvent with its device; data in any other
        // mode, or when the service instance is null, goes to DataDistributeTool.
        if (BluetoothService.getInstance()?.getControlType() == BluetoothService.GatewayConfigurationType) {
            if (BluetoothService.getInstance()?.getControlType() == BluetoothService.GatewayConfigurationType) {
                EventBus.getDefault().post(NotifyEvent(bleDevice,data))
            }
        }else{
            DataDistributeTool.dataDistribute(data)
        }
    }

    /**
     * 过滤蓝牙扫描设备
     * scanResult 扫描到的蓝牙设备
     */
    private fun filterScanDevice(scanResult: BleDevice) : Boolean{
        // A device without a name is rejected only while BleUtils.connectedBleList is non-empty;
        // otherwise the result depends on scan record bytes 5 and 6 rendered as hex.
        if(scanResult.name.isNullOrBlank() && BleUtils.connectedBleList.size > 0){
            return false
        }
        val address = byteArrayOf(scanResult.scanRecord[5],scanResult.scanRecord[6])
        return ByteTools.bytesToHex(address) == "6899"
    }

    /**
     * 过滤网关蓝牙扫描设备
     * scanResult 扫描到的蓝牙设备
     */
    @SuppressLint("MissingPermission")
    private fun filterScanGatewayDevice(scanResult: BleDevice) : Boolean{
        // Accepts only when no device is connected, the name is exactly BLE-Touch and scan record
        // bytes 5 and 6 render as 424C; every other case returns false.
        if(!scanResult.name.isNullOrBlank() && BleUtils.connectedBleList.size <= 0){
            if(scanResult.name == "BLE-Touch"){
                val address = byteArrayOf(scanResult.scanRecord[5],scanResult.scanRecord[6])
                return ByteTools.bytesToHex(address) == "424C"
            }
        }
        return false
    }

    /**
     * 100毫秒后重新扫描开始连接
     */
    private fun setAgainScan(){
        // The service is checked when the task is scheduled and again when it fires 100 ms later,
        // so a service released during the delay stops the rescan.
        if(BluetoothService.getInstance() != null) {
            delayHandler.postDelayed({
                if (BluetoothService.getInstance() != null) {
                    bleUtils.againScan()
                }
            }, 100)
        }
    }
}
