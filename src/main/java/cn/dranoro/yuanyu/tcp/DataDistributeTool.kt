/*
 * Decodes frames reported by switch devices and applies them to the shared state in
 * PublicResource. dataDistribute picks a branch by the command byte at index 2, drops frames
 * shorter than that command's fixed layout, and rebuilds the sender's address from bytes 3 to 5
 * behind the DEFAULE_AMC prefix. Most branches then take the connected DeviceBean, stop when its
 * verifyPassword returns true for the password byte, update matching LocalSwitchBean entries in
 * its switchaList, and notify every listener in PublicResource.switchListener. Only the 0xA0/0xA7
 * status frame creates LocalSwitchBean entries, so name, timer, intent, wave and 0xA8 frames
 * change only entries already present in the connected device's switchaList.
 */
package cn.dranoro.yuanyu.tcp

import android.util.Log

import cn.dranoro.yuanyu.entity.DeviceBean
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.tools.ByteTools
import cn.dranoro.yuanyu.tools.FileTools
import kotlin.experimental.and

/**
 * Holds no mutable state of its own; everything it changes lives in PublicResource and the beans
 * reached through it.
 */
object DataDistributeTool {
    private var TAG: String = "DataDistributeTool"
    /**
     * Fixed first three octets of every address built below; bytes 0x12, 0x34, 0x56 at indices 3
     * to 5 give "02:83:E1:12:34:56".
     */
    val DEFAULE_AMC:String = "02:83:E1:"

    /**
     * Takes one complete frame. Frames under three bytes or with an unlisted command byte are
     * ignored without any callback. Each branch also returns without notifying listeners when the
     * frame is too short, when a required connected device is missing, or when verifyPassword
     * returns true.
     */
    fun dataDistribute( data: ByteArray) {

        Log.i(TAG, "CharacteristicChanged: ")
        if (data.size < 3) return
        when {
            data[2] == 0xA0.toByte() || data[2] == 0xA7.toByte() -> {//查询开关信息
                // Fifteen bytes covers indices 0 to 14, which are read unconditionally below;
                // index 15 is read only when the frame is longer.
                if (data.size < 15) return

                var mac = DEFAULE_AMC + (ByteTools.bytesToHex(byteArrayOf(data[3]))!!) + ":" + (ByteTools.bytesToHex(byteArrayOf(data[4]))!!) + ":" + (ByteTools.bytesToHex(byteArrayOf(data[5]))!!)
                var device = PublicResource.connectedDeviceBean
                // With no connected device, a fresh DeviceBean for this address is registered
                // through addSwitchDevices, and the switches below are attached to it.
                if (device == null) {
                    device = DeviceBean()
                    device.address = mac
                    device.isConnect = true
                    PublicResource.addSwitchDevices(mac,device)
                }
                Log.i(TAG, "大小" + PublicResource.allSwitchDeviceModel.size)
                // The hex text of byte 10 is parsed as a decimal number, so 0x03 gives 3 and 0x12
                // gives 12. A letter digit, as in 0x0A, makes toIntOrNull null and ends the call
                // with nothing updated.
                var channelTotalSize = ByteTools.bytesToHex(byteArrayOf(data[10])).toIntOrNull() ?: return
                // A count of 0 adds nothing. Counts above 3 still create and add beans, but the
                // when below sets no state for them.
                for (i in 1..channelTotalSize){
                    var localSwitchBean:LocalSwitchBean? = null
                    var isNeed = true
                    //判断当前设备是否已有该开关
                    for (value in device.switchaList){
                        if (value.macAddress == mac && value.switchIndex == i){
                            localSwitchBean = value
                            isNeed = false
                            break
                        }
                    }
                    if (localSwitchBean == null){
                        localSwitchBean = LocalSwitchBean()
                        isNeed = true
                    }
                    localSwitchBean.macAddress = mac
                    localSwitchBean.switchIndex = i
                    // For address 02:83:E1:12:34:56 and switch 2, the path ends in
                    // "/02:83:E1:12:34:56_2".
                    localSwitchBean.headPath = FileTools.getSdCardFilePath()+"/" + mac + "_" + i
                    // Byte 1 is compared as a signed value, so 0x80 to 0xFF count as negative and
                    // never pass. The extended type is taken only from 0xA7 frames that really
                    // contain index 15.
                    if (data[2] == 0xA7.toByte() && data[1] > 15 && data.size > 15){
                        localSwitchBean.extDeviceType = data[15]
                    }
                    // Bytes 11 to 13 hold the on/off state of switches 1 to 3. Byte 14 packs bond
                    // bits 0x01/0x02/0x04 and delay bits 0x10/0x20/0x40. With byte 14 = 0x21,
                    // switch 1 is bonded and switch 2 has delay set.
                    when(i){
                        1 ->{
                            localSwitchBean.isSwitchCurrentState = data[11]!=0.toByte()
                            localSwitchBean.bondState = (data[14] and 0x01.toByte()==0x01.toByte())
                            localSwitchBean.delayState = (data[14] and 0x10.toByte()==0x10.toByte())
                        }
                        2 ->{
                            localSwitchBean.isSwitchCurrentState = data[12]!=0.toByte()
                            localSwitchBean.bondState = (data[14] and 0x02.toByte() ==0x02.toByte())
                            localSwitchBean.delayState = (data[14] and 0x20.toByte() == 0x20.toByte())
                        }
                        3 ->{
                            localSwitchBean.isSwitchCurrentState = data[13]!=0.toByte()
                            localSwitchBean.bondState = (data[14] and 0x04.toByte() ==0x04.toByte())
                            localSwitchBean.delayState = (data[14] and 0x40.toByte() == 0x40.toByte())
                        }
                    }

                    // Only newly created beans are appended, which keeps one entry per address and
                    // index.
                    if (isNeed){

                        device.switchaList.add(localSwitchBean!!)
                    }
                }
                Log.i(TAG, "SWITCH_SIZE:" + device.switchaList.size)

                //通知设备操作
                PublicResource.switchListener.forEach {
                    // isRealPassword is written inside the listener loop, so with no registered
                    // listener it keeps its previous value.
                    device.isRealPassword = data[9]==0x00.toByte()
                    // The second argument tells listeners whether this was an 0xA7 frame; the
                    // third is true when byte 9 is zero.
                    it.onSwitchStateListener(mac,data[2]==0xA7.toByte(), data[9]==0x00.toByte())
                }
            }
            data[2] == 0xA5.toByte() -> {//查询名称
                // Eighteen bytes covers the seven name bytes at indices 11 to 17.
                if (data.size < 18) return

                var mac = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[3])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[4])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[5]))

                var device = PublicResource.connectedDeviceBean
                device ?: return
                // A true result from verifyPassword for byte 9 discards the frame.
                if (device.verifyPassword(data[9])){
                    return
                }
                var channel = ByteTools.bytesToHex(byteArrayOf(data[10])).toIntOrNull() ?: return
                // All seven bytes are converted even for short names, which is why the trailing
                // padding is stripped next.
                var name = ByteTools.hexToName(ByteTools.bytesToHex(byteArrayOf(data[11],data[12],data[13],data[14],data[15],data[16],data[17])))
                // The zero padding after the name reads as '0' digits and is removed; a '0' inside
                // the name stays.
                name = name.trimEnd('0')
                // Channel 0 renames the device record registered for this address. Channels 1 to 3
                // rename every matching switch. Any other value renames nothing, but listeners are
                // still called.
                when(channel){
                    0 ->{
                        if (PublicResource.hashDeviceSwitch(mac)){
                            val device = PublicResource.getSwitchDevices(mac)
                            device?.name = name
                        }
                    }
                    1 ->{
                        for (value in device.switchaList){
                            if (value.macAddress == mac && value.switchIndex == 1){
                                value.name = name
                            }
                        }
                    }
                    2 ->{
                        for (value in device.switchaList){
                            if (value.macAddress == mac && value.switchIndex == 2){
                                value.name = name
                            }
                        }
                    }
                    3 ->{
                        for (value in device.switchaList){
                            if (value.macAddress == mac && value.switchIndex == 3){
                                value.name = name
                            }
                        }
                    }
                }
                PublicResource.switchListener.forEach {
                    it.onSwitchNameListener(mac)
                }

            }
            data[2] == 0xA6.toByte() -> {//查询绑定
                // Fourteen bytes covers the bound address at indices 11 to 13.
                if (data.size < 14) return

                var mac = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[3])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[4])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[5]))

                var device = PublicResource.connectedDeviceBean
                device ?: return
                if (device.verifyPassword(data[9])){
                    return
                }
                // The channel is read as decimal text, like the channel count in the status frame.
                val localChannel = ByteTools.bytesToHex(byteArrayOf(data[10])).toIntOrNull() ?: return
                // The bound address is not stored anywhere; it only reaches listeners.
                val bindMac = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[11]))+ ":" + ByteTools.bytesToHex(byteArrayOf(data[12]))+ ":" + ByteTools.bytesToHex(byteArrayOf(data[13]))

                PublicResource.switchListener.forEach {
                    it.onBindListener(mac,localChannel,bindMac)
                }
            }
            //查询开关定时
            data[2] == 0xA1.toByte() -> {
                // Sixteen bytes covers the open and close times at indices 12 to 15.
                if (data.size < 16) return
                var mac = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[3])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[4])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[5]))
                val connectedDeviceBean = PublicResource.connectedDeviceBean
                connectedDeviceBean?:return
                if (connectedDeviceBean.verifyPassword(data[9])){
                    return
                }

                val hexToBit = ByteTools.hexToBit(ByteTools.bytesToHex(byteArrayOf(data[11]))!!)
                // The eight characters from hexToBit are taken in reverse order, so cycle[0] comes
                // from hexToBit[7]. Each character is parsed as an Int.
                val cycle = arrayOf(("" + hexToBit[7])!!.toInt(), ("" + hexToBit[6])!!.toInt(), ("" + hexToBit[5])!!.toInt(),
                        ("" + hexToBit[4])!!.toInt(), ("" + hexToBit[3])!!.toInt(), ("" + hexToBit[2])!!.toInt(), ("" + hexToBit[1])!!.toInt(),
                        ("" + hexToBit[0])!!.toInt())

                val switchIndex = ByteTools.bytesToHex(byteArrayOf(data[10]))!!.toIntOrNull() ?: return
                // Only the first switch matching the address and index is updated.
                for (value in connectedDeviceBean.switchaList){
                    if (value.macAddress == mac && value.switchIndex == switchIndex){
                        value.cycle = cycle
                        // 0xFF in the hour byte means no open timer, and the stored time resets to
                        // "00:00".
                        if (ByteTools.bytesToHex(byteArrayOf(data[12])) == "FF"){
                            value.isSwitchTimerOpen = false
                            value.switchTimerOpenTime = "00:00"
                        }else{
                            value.isSwitchTimerOpen = true
                            // The hour and minute are each padded to two digits when below 10, so
                            // values 8 and 5 give "08:05".
                            if ((ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[12]))!!))<10){
                                value.switchTimerOpenTime = "0" + (ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[12]))!!)).toString() + ":"
                            }else{
                                value.switchTimerOpenTime = (ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[12]))!!)).toString() + ":"
                            }
                            if ((ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[13]))!!))<10){
                                value.switchTimerOpenTime = value.switchTimerOpenTime + "0" + (ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[13]))!!)).toString()
                            }else{
                                value.switchTimerOpenTime = value.switchTimerOpenTime + (ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[13]))!!)).toString()
                            }
                        }
                        // The close timer uses the same layout, with its hour at byte 14 and its
                        // minute at byte 15.
                        if (ByteTools.bytesToHex(byteArrayOf(data[14])) == "FF"){
                            value.isSwitchTimerClose = false
                            value.switchTimerCloseTime = "00:00"
                        }else{
                            value.isSwitchTimerClose = true
                            if ((ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[14]))!!))<10){
                                value.switchTimerCloseTime = "0" + (ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[14]))!!)).toString() + ":"
                            }else{
                                value.switchTimerCloseTime = (ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[14]))!!)).toString() + ":"
                            }
                            if ((ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[15]))!!))<10){
                                value.switchTimerCloseTime = value.switchTimerCloseTime + "0" + (ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[15]))!!)).toString()
                            }else{
                                value.switchTimerCloseTime = value.switchTimerCloseTime + (ByteTools.hexToInt(ByteTools.bytesToHex(byteArrayOf(data[15]))!!)).toString()
                            }
                        }
                        break
                    }
                }
                // Listeners are notified even when no switch matched.
                PublicResource.switchListener.forEach {
                    it.onSwitchTimerListener(mac)
                }
            }
            data[2] == 0xA2.toByte() -> {
                if (data.size < 11) return
                // 仅解析数据，不做进一步处理
                ByteTools.bytesToHex(byteArrayOf(data[3]))
                ByteTools.bytesToHex(byteArrayOf(data[4]))
                ByteTools.bytesToHex(byteArrayOf(data[5]))
                ByteTools.hexToBit(ByteTools.bytesToHex(byteArrayOf(data[10])))
            }
            data[2] == 0xA4.toByte() -> {//查看意图推送
                if (data.size < 15) return

                var mac = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[3])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[4])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[5]))

                var device = PublicResource.connectedDeviceBean
                // The device may be missing here. Password checking happens only when a device is
                // connected; without one, no switch is updated and no listener is called.
                if (device != null && device.verifyPassword(data[9])){
                    return
                }
                var intentAddr = ""
                // A nonzero byte 10 marks an up address in bytes 11 to 13. It is written to every
                // switch with this address, whatever its index.
                if (data[10] != 0.toByte()){
                    intentAddr = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[11])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[12])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[13]))
                    if (device != null){
                        for (value in device.switchaList){
                            if (value.macAddress == mac){
                                value.upIntentAddress = intentAddr
                                value.intentAddress = intentAddr
                            }
                        }
                    }
                }
                var downAddr = ""
                // The down address needs byte 14 to be nonzero and at least 18 bytes. A shorter
                // frame leaves downAddr empty even when the flag is set.
                if (data[14] != 0.toByte() && data.size > 17){
                    downAddr = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[15])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[16])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[17]))
                    if (device != null){
                        for (value in device.switchaList){
                            if (value.macAddress == mac){
                                value.downInentAddress = downAddr
                            }
                        }
                    }
                }
                if (device != null){
                    PublicResource.switchListener.forEach {
                        // Listeners also receive the whole frame as hex text.
                        it.onDeviceGroupListener(mac,intentAddr,downAddr,ByteTools.bytesToHex(data))
                    }
                }
            }
            data[2] == 0xA3.toByte() -> {//查看密码
                if (data.size < 12) return
                val mac = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[3])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[4])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[5]))
                // Bytes 0x12 and 0x34 give the password "1234".
                val password = ByteTools.bytesToHex(byteArrayOf(data[10])) + ByteTools.bytesToHex(byteArrayOf(data[11]))
                val device = PublicResource.connectedDeviceBean
                device ?: return

                // This command calls no verifyPassword. isRealPassword is set from byte 9 after
                // each callback, so the first listener runs before it changes.
                PublicResource.switchListener.forEach {
                    it.onPasswordListener(mac,data[9]==(0x00.toByte()),password)
                    device.isRealPassword = (data[9]==0x00.toByte())
                }
            }
            data[2] == 0xA8.toByte() -> {//开关通知
                if (data.size < 8) return
                val device = PublicResource.connectedDeviceBean
                device ?: return
                // In this layout the password byte sits at index 6, not 9.
                if (device.verifyPassword(data[6])){
                    return
                }
                // Only the all-0xFF target in bytes 3 to 5 changes anything: every switch of the
                // connected device takes its state from byte 7. Other targets update nothing.
                when(data[3]){
                    0xFF.toByte() ->{
                        if (data[4] ==0xFF.toByte() && data[5] ==0xFF.toByte()){
                            for (value in device.switchaList){
                                value.isSwitchCurrentState = (data[7]!=0.toByte())
                            }
                        }
                    }
                }

                PublicResource.switchListener.forEach {
                    Log.i(TAG, "全开关通知回调设备信息 ... ")
                    // Listeners get an empty address and two false flags whatever the frame held.
                    it.onSwitchStateListener("",false, false)
                }
            }
            data[2] == 0xA9.toByte() -> {//开关IOT通知
                // No device or password check is made. data[10].toInt() keeps the sign, so 0x80
                // and above reach listeners as negative numbers.
                if (data.size < 11) return
                var mac = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[3])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[4])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[5]))

                PublicResource.switchListener.forEach {
                    Log.i(TAG, "开关IOT互联状态回调 ... ")
                    it.onSwitchIotStateListener(mac,data[10].toInt())
                }
            }
            data[2] == 0xAB.toByte() ->{//查询开合波
                if (data.size < 15) return
                val mac = DEFAULE_AMC + ByteTools.bytesToHex(byteArrayOf(data[3])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[4])) + ":" + ByteTools.bytesToHex(byteArrayOf(data[5]))
                // The channel is parsed as decimal text, so a letter digit ends the call.
                val channelNum = ByteTools.bytesToHex(byteArrayOf(data[10])).toIntOrNull() ?: return
                val device = PublicResource.connectedDeviceBean
                device?:return
                if (device.verifyPassword(data[9])){
                    return
                }
                for (value in device.switchaList){
                    if (value.macAddress == mac && value.switchIndex == channelNum){
                        // Any byte from 11 to 14 that fails to parse ends the whole call: fields
                        // already written stay changed and no listener is notified.
                        if ((ByteTools.bytesToHex(byteArrayOf(data[11])).toIntOrNull() ?: return)!= 0){
                            value.switchWaveBean.waveOpenState = true
                        }else{
                            value.switchWaveBean.waveOpenState = false
                        }
                        value.switchWaveBean.seek_durationVat = ByteTools.bytesToHex(byteArrayOf(data[12])).toIntOrNull() ?: return
                        value.switchWaveBean.seek_distanceVat = ByteTools.bytesToHex(byteArrayOf(data[13])).toIntOrNull() ?: return
                        value.switchWaveBean.seek_brightnessVat = ByteTools.bytesToHex(byteArrayOf(data[14])).toIntOrNull() ?: return
                        break
                    }
                }
                PublicResource.switchListener.forEach {
                    it.onSwitchWaveListener(mac,channelNum)
                }
            }
            else -> {

            }
        }
    }
}
