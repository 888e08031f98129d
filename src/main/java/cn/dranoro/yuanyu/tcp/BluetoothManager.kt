/*
 * Singleton front end for BLE actions: it wraps BleUtils for cancelling scans, connecting and
 * disconnecting, and funnels outgoing packets through writeQueue to the first device in
 * BleUtils.connectedBleList. The contrast helpers build a CheckCurrentDeviceInfoPackage with
 * command "80" and hand it to sendPacket, which writes only when the queue was empty. Connection
 * state is read from the list shared through BleUtils, not stored in this object.
 */
package cn.dranoro.yuanyu.tcp

import android.content.Context

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.ble.BleUtils
import cn.dranoro.yuanyu.ble.callback.BleWriteCallbackImpl
import cn.dranoro.yuanyu.service.BluetoothService
import cn.dranoro.yuanyu.tcp.packet.BasePackage
import cn.dranoro.yuanyu.tcp.packet.CheckCurrentDeviceInfoPackage
import cn.dranoro.yuanyu.tools.CustomLog
import cn.dranoro.yuanyu.tools.UserData

import org.jetbrains.anko.toast

import java.util.LinkedList

object BluetoothManager {
    val bleUtils by lazy { BleUtils() }
    val writeQueue = LinkedList<BasePackage>()
    var currentPcakage: BasePackage? = null
    // 连接设备广播第27字节（0xAC / 0xBC）与其地址，由 SwitchLocalFragment 写入
    var isReporte = 0
    var currentMac: String? = null
    var BLE_MESSAGE_LISTENER: BleMessageListener? = null

    interface BleMessageListener {
        fun onStartConnectListener(mac: String?, iaCode: String)
        fun onConnectSuccessListener(isSuccess: Boolean, mac: String?)
    }

    /**
     * Precondition: isConnection is true; with an empty list the lookup at index 0 throws.
     */
    val currentBluetoothAddress: String
        get() {
            val bleDeviceBean = BleUtils.connectedBleList[0]
            val bleDevice = bleDeviceBean.bleDevice
            return bleDevice.mac
        }

    val isConnection: Boolean
        get() = BleUtils.connectedBleList.size != 0

    fun canceScan() {
        bleUtils.cancelScan()
    }

    fun bluetoothConnection(address: String) {
        bleUtils.connect(address)
    }

    fun disConnect() {
        bleUtils.closeAllConnect()
    }

    fun destroy() {
        bleUtils.closeAndClean()
    }

    /**
     * With no connection the packet is dropped, and a toast appears only if the service is
     * running. A packet is written at once only when it becomes the sole queue entry: sending A
     * then B writes A, while B stays queued, since nothing in this object removes entries.
     * currentPcakage tracks the packet last written.
     */
    fun sendPacket(pcakage: BasePackage) {
        if (BleUtils.connectedBleList.size == 0) {
            BluetoothService.getInstance()?.let { it.toast(it.getString(R.string.toast_err42)) }
            return
        }
        writeQueue.offer(pcakage)
        if (writeQueue.size == 1) {
            val bleDeviceBean = BleUtils.connectedBleList[0]
            val bleDevice = bleDeviceBean.bleDevice
            currentPcakage = pcakage
            bleUtils.write(bleDevice, "0000e3a0-0000-1000-8000-00805f9b34fb", "0000e3a1-0000-1000-8000-00805f9b34fb", pcakage.toCmdByte(false), BleWriteCallbackImpl(bleDevice))
        }
    }

    /**
     * Looks up the stored password for mac in UserData, whereas extendContrastCode takes it from
     * the caller; both use the current connection's address as the source MAC.
     */
    fun contrastCode(cmd: String, lessInportantSwitchIndex: Int, mac: String) {
        val ccdip = CheckCurrentDeviceInfoPackage()
        ccdip.password = UserData.getDevicesPassword(mac)
        ccdip.mac = mac
        ccdip.setSrcMac(UserData.getCurrentConnectionDevicesAddress())
        ccdip.cmd = "80"
        CustomLog.v("contrastCode---成功获取开关状态")
        ccdip.lessImportantCmd = cmd
        ccdip.lessInportantSwitchIndex = lessInportantSwitchIndex
        sendPacket(ccdip)
    }

    fun extendContrastCode(mContext: Context, cmd: String, lessInportantSwitchIndex: Int, mac: String, passwoed: String) {
        val ccdip = CheckCurrentDeviceInfoPackage()
        ccdip.password = passwoed
        ccdip.mac = mac
        ccdip.setSrcMac(UserData.getCurrentConnectionDevicesAddress())
        ccdip.cmd = "80"
        ccdip.lessImportantCmd = cmd
        ccdip.lessInportantSwitchIndex = lessInportantSwitchIndex
        sendPacket(ccdip)
        CustomLog.v("获取开关状态数据包....")
    }
}
