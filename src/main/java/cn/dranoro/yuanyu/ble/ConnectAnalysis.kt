/*
 * Handles the reply to a connection's pairing code: UserData's group, network and IoT address
 * state is reset and this device's state is saved, then the phone's time and a contrastCode
 * request are sent to the device through BluetoothManager. The time packet is always sent before
 * the code request.
 */
package cn.dranoro.yuanyu.ble

import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tcp.packet.UpdateCurrentTime
import cn.dranoro.yuanyu.tools.CustomLog
import cn.dranoro.yuanyu.tools.UserData

class ConnectAnalysis {
    companion object {

        /**
         * 处理连接返回的对码
         */
        fun onContrastCodeListener(address: String){
            // 清掉所有开关的选择
            UserData.clearGroupState()
            // 保存当前设备的开关状态
            UserData.saveGroupState(address, 2)
            //  清除配网信息
            UserData.clearNetwork()
            //  保存配网状态
            UserData.saveNetworkState(1)
            //  清除网络配网的IOT端地址
            UserData.saveNetworkIotAddr("")
            // 对时并获取设备开关
            getSwitchState(address)
        }
        /**
         * 获取蓝牙模组开关数
         */
        fun getSwitchState(address: String) {
            CustomLog.i("对时:$address")
            updateDeviceTime(address)
            CustomLog.i("获取当前连接设置开关:$address")
            BluetoothManager.contrastCode("A7", 1, address)
            CustomLog.i("连接之后的响应------------")
        }

        /**
         * 把当前手机时间发送到设备
         */
        private fun updateDeviceTime(address: String) {
            val updateCurrentTime = UpdateCurrentTime()
            // The packet carries the password stored for this address together with its MAC.
            updateCurrentTime.password = UserData.getDevicesPassword(address)
            updateCurrentTime.mac = address
            BluetoothManager.sendPacket(updateCurrentTime)
            CustomLog.i("把当前手机时间发送到模组....")
        }

    }
}
