/*
 * Process-wide registry in the companion object, holding devices keyed by MAC address plus lists
 * of scan and switch listeners. Devices are stored once per key and can be marked disconnected,
 * removed or cleared. Removing one device, or clearing all through cleraSwitchDevices, sends an
 * empty string to every scan listener. Switch lookups search each DeviceBean's switchaList, either
 * on the first connected device only or across all stored devices.
 */
package cn.dranoro.yuanyu.module.local.tool

import cn.dranoro.yuanyu.entity.DeviceBean
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.module.local.listener.ScanListener
import cn.dranoro.yuanyu.module.local.listener.SwitchListener
import cn.dranoro.yuanyu.tools.ByteTools
import cn.dranoro.yuanyu.tools.CustomLog

class PublicResource {

     var UPDATE_CONNECT_ACTION = "com.bluetooth.update_connect"

    // 只用MAC 和 DeviceBean  LocalSwitchBean 通过DeviceBean 获取



    companion object { //关于设备---------------------------------------------------------------{

        // 存储所有的mac数据        //
        val allSwitchDeviceModel = HashMap<String, DeviceBean>()
        @JvmName("allSwitchDeviceModelMap") fun getAllSwitchDeviceModel() = allSwitchDeviceModel
        val seanListenerList: ArrayList<ScanListener> = arrayListOf()
        var switchListener: ArrayList<SwitchListener> = arrayListOf()


        // 将所有设备标记为未连接，isClear 为 true 时清空
        fun setOffline(isClear: Boolean = false) {
            allSwitchDeviceModel.keys.map {
                allSwitchDeviceModel[it]?.isConnect = false
            }
            if (isClear) allSwitchDeviceModel.clear()
        }


        // 只能过获取Key值来匹配对应的Mac  Device
        fun addSwitchDevices(address: String?, devicesSwitchModel: DeviceBean) {
            address?.let {
                if (it.isNotEmpty()) {
                    // Null or empty addresses are ignored, and an address already present keeps
                    // its first DeviceBean.
                    if (!allSwitchDeviceModel.keys.contains(it)) {
                        allSwitchDeviceModel[it] = devicesSwitchModel
                    }
                }
            }
        }


        /**
         * Each scan listener gets onScanRssiListener("") after the clear; removeSwitchDevices does
         * the same after each single removal.
         */
        fun cleraSwitchDevices() {
            allSwitchDeviceModel.clear()
            seanListenerList.map { it.onScanRssiListener("") }
        }

        fun switchDevicesIsEmpty(): Boolean {
            return allSwitchDeviceModel.isEmpty()
        }


        fun removeSwitchDevices(address: String) {
            allSwitchDeviceModel.remove(address)
            seanListenerList.map { it ->
                it.onScanRssiListener("")
            }
        }

        fun getSwitchDevices(address: String): DeviceBean? =
            allSwitchDeviceModel[address]


        fun hashDeviceSwitch(address: String): Boolean {
            // This is a substring match, not equality: "AA:BB" finds the key "11:AA:BB:CC", and an
            // empty address matches any stored key.
            return allSwitchDeviceModel.keys.any { it.contains(address) }
        }

        fun keySetList(): ArrayList<String> {
            // Returns a new list, so callers can change it without touching the map.
            val keyList = arrayListOf<String>()
            allSwitchDeviceModel.keys.map { keyList.add(it) }
            return keyList
        }

        fun addSeanhListener(seanListener: ScanListener) {
            // Scan listeners are deduplicated, but switch listeners are not, so a switch listener
            // added twice needs two removals.
            if (!seanListenerList.contains(seanListener)) {
                seanListenerList.add(seanListener)
            }
        }


        fun removeSeanListener(autoListener: ScanListener) {
            CustomLog.v("REMOVE_SEAN_LISTENER:" + seanListenerList.remove(autoListener))
        }

        fun addSwitchListener(mSwitchListener: SwitchListener) {
            switchListener.add(mSwitchListener)
        }

        fun removeSwitchListener(mSwitchListener: SwitchListener) {
            switchListener.remove(mSwitchListener)
        }


        // 返回第一个已连接的设备
        @get:JvmName("connectedDeviceBean") val connectedDeviceBean get() = getConnectedDeviceBean()
        fun getConnectedDeviceBean(): DeviceBean? =
            allSwitchDeviceModel.keys.firstOrNull { getSwitchDevices(it)?.isConnect ?: false }?.let {
                getSwitchDevices(
                    it
                )
            }

        // 连接码：广播厂商数据中制造字节之后到第26字节的十六进制
        fun getIACode(address: String, scanRecord: ByteArray): String =
            ByteTools.bytesToHex(scanRecord.copyOfRange(8, 27))

        // 回去具体的
        fun getLocalSwitchBean(address: String): LocalSwitchBean? {
            val connectedDeviceBean = getConnectedDeviceBean()
            // Only the first connected device is searched, unlike the two-argument overload.
            connectedDeviceBean ?: return null

            return connectedDeviceBean.switchaList.firstOrNull { it.macAddress == address }
        }


        fun getLocalSwitchBean(address: String, index: Int): LocalSwitchBean? {

            allSwitchDeviceModel.keys.forEach {

               val devices = getSwitchDevices(it)
                // return@forEach skips keys without a bean; the inner return exits the whole
                // function with the first switch matching both MAC and index, whether its device
                // is connected or not.
                devices ?: return@forEach

                devices.switchaList.firstOrNull { it.macAddress == address && it.switchIndex == index}?.let {
                    return it
                }

            }
            return null
        }

    }
}
