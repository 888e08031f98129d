/*
 * Builds and sends the command that changes a device password. toCmdByte appends, as hex text, the
 * index, two fixed bytes, the MAC, the old and new passwords in BCD, a check byte and the end
 * marker, then converts the result to bytes. The companion method fills a packet with the old
 * password, an all-FF MAC and the new password. It sends the packet only when a connected device
 * with an address exists. After sending, it stores the new password for each device in the given
 * list.
 */
package cn.dranoro.yuanyu.tcp.packet

import android.util.Log
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tools.ByteTools
import cn.dranoro.yuanyu.tools.CustomLog
import cn.dranoro.yuanyu.tools.UserData

class UpdatePasswordPackage : BasePackage() {

    private var newPassword: String? = null

    fun setNewPassword(newPassword: String) {
        this.newPassword = newPassword
    }

    override fun toCmdByte(lessImportant: Boolean): ByteArray {
        // The old password's BCD comes first, then the new one's. setNewPassword must run before
        // this, or the !! throws.
        val newPasswords = StringBuffer().append(ByteTools.bcdCode(password)).append(ByteTools.bcdCode(newPassword!!))
        val cmdBuffer = StringBuffer()
        // The check code covers everything appended up to the payload, so it has to be added after
        // the new passwords and before the end marker.
        cmdBuffer.append(index)
                .append("0A")
                .append("22")
                .append(mac)
                //新密码领域
                .append(newPasswords.toString())
        //校检
        cmdBuffer.append(bytesToHexString(byteArrayOf(toCheckCode(cmdBuffer.toString()))))
        //协议结束标志
        cmdBuffer.append(end)

        CustomLog.v("SET_PASSWORD_CMD:$cmdBuffer")
        return toByte(cmdBuffer.toString())
    }

    companion object {
        fun setNewPassword(oldPassword: String, newPassword: String, data: ArrayList<LocalSwitchBean>) {
            val passwordCMD = UpdatePasswordPackage()
            passwordCMD.password = oldPassword
            passwordCMD.mac = "FF:FF:FF:FF:FF:FF"
            passwordCMD.setNewPassword("" + newPassword)

            val connectedDeviceBean = PublicResource.connectedDeviceBean
            // Without a connected device and address, nothing is sent and no stored password
            // changes.
            if (null != connectedDeviceBean && null != connectedDeviceBean.address) {
                BluetoothManager.sendPacket(passwordCMD)
                Log.i("Password", "发送修改密码指令")
                // Each listed device's password is saved as soon as sendPacket returns; this code
                // waits for no reply from the device.
                for (bean in data)
                    UserData.saveDevicesPassword(bean.macAddress, newPassword)
            }
        }
    }
}
