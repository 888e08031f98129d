/*
 * Converts scenes between SceneBean objects and a text command format made of fixed-width fields.
 * getSceneData strips a prefix the length of SceneConstant.GET_SCENE_INFO_LIST and slices the rest
 * at fixed offsets: id, type, a 60-character name, the on and off timers, the switch count, then
 * comma-separated 26-character device entries. sceneBeanToByteString writes the same fields in the
 * same order, adds no prefix and ends with a trailing comma. Both sides rely on the same field
 * widths, so a changed offset in one must be matched in the other.
 */
package cn.dranoro.yuanyu.module.scene.tool

import cn.dranoro.yuanyu.entity.SceneBean
import cn.dranoro.yuanyu.entity.SceneSwitchBean
import cn.dranoro.yuanyu.remote.SceneConstant
import cn.dranoro.yuanyu.tools.ByteTools
import com.evnovio.kutil.log
import com.clj.fastble.utils.HexUtil
import java.nio.charset.StandardCharsets

object SceneDataReceive {

    //场景数据解析
    fun getSceneData(data: String): SceneBean? {
        var info: SceneBean? = null
        // The prefix is cut by length only. Its content is not checked, and data shorter than the
        // prefix makes substring throw.
        var msg = data.substring(SceneConstant.GET_SCENE_INFO_LIST.length)

        // Messages shorter than 103 characters yield null rather than a partial scene.
        if (msg.length >= 103) {
            var deviceInfoList = ArrayList<SceneSwitchBean>()

            var sceneId = SceneTool.doubleStringToInt(msg.substring(0, 2))              //场景id
            var sceneType = SceneTool.doubleStringToInt(msg.substring(2, 4))            //场景类型
            var nameHex = msg.substring(4, 64)                                              //名称 pos =30
            // Characters 4 to 64 hold the name as 30 bytes of hex. Every "00" pair is removed
            // before UTF-8 decoding so that the zero padding does not become NUL characters.
            nameHex = nameHex.replace("00", "")                                             // 去掉补零
            var name = String(HexUtil.hexStringToBytes(nameHex), StandardCharsets.UTF_8)
            var sceneTimingOnHour = SceneTool.doubleStringToInt(msg.substring(64, 66))
            var sceneTimingOnMinute = SceneTool.doubleStringToInt(msg.substring(66, 68))
            var sceneTimingOnRepeat = SceneBean.seyRepeatHexToArray(SceneTool.doubleStringToInt(msg.substring(68, 70)).toByte())
            var sceneTimingOnSwicth = (SceneTool.doubleStringToInt(msg.substring(70, 72)) == 1)           //场景定时开开关
            var sceneTimingOffHour = SceneTool.doubleStringToInt(msg.substring(72, 74))
            var sceneTimingOffMinute = SceneTool.doubleStringToInt(msg.substring(74, 76))
            var sceneTimingOffRepeat = SceneBean.seyRepeatHexToArray(SceneTool.doubleStringToInt(msg.substring(76, 78)).toByte())
            var sceneTimingOffSwicth = (SceneTool.doubleStringToInt(msg.substring(78, 80)) == 1)          //场景定时关开关
            // The count is stored as read and is never compared with the number of device entries
            // that parse.
            var number = SceneTool.doubleStringToInt(msg.substring(80, 82))   //开关总个数
            // Index 82 is skipped because the encoder writes a comma there before the first
            // device. Splitting on commas and dropping trailing empty pieces removes the empty
            // piece left by the closing comma.
            var deviceEntries = msg.substring(83, msg.length).split(",").dropLastWhile { it.isEmpty() } //设备信息

            for (deviceinfo in deviceEntries) {
                // Entries of any other length are skipped silently. The 26 characters hold the mac
                // (8), the name (14), the timer-on flag (2) and the timer-off flag (2).
                if (deviceinfo.length == 26) {
                    var mac = deviceinfo.substring(0, 8)
                    var switchName = ByteTools.hexToName(ByteTools.bytesToHex(ByteTools.hexString2Bytes(deviceinfo.substring(8, 22))))
                    // The field is padded with zeros, which read back as trailing '0' digits; only
                    // those are removed, so a '0' at the very end of a name goes with them.
                    switchName = switchName.trimEnd('0')
                    var timeOn = SceneTool.doubleStringToInt(deviceinfo.substring(22, 24)) == 1
                    var timeOff = SceneTool.doubleStringToInt(deviceinfo.substring(24, 26)) == 1
                    // The fifth argument is always false here, whatever the device sent.
                    deviceInfoList.add(SceneSwitchBean(mac, switchName, timeOn, timeOff, false))
                }
            }

            info = SceneBean(sceneId, name, sceneType,
                    sceneTimingOnHour, sceneTimingOnMinute, sceneTimingOnRepeat, sceneTimingOnSwicth,
                    sceneTimingOffHour, sceneTimingOffMinute, sceneTimingOffRepeat, sceneTimingOffSwicth,
                    number, deviceInfoList
            )
        }

        return info
    }


    //场景转成指令数据
    fun sceneBeanToByteString(sceneBean: SceneBean): String {
        var deviceInfoStr = ""     //设备信息

        // Fields are appended in the same order the decoder slices them, and each one is also
        // logged.
        var data = ""
        data += SceneTool.IntToDoubleString(sceneBean.sceneId)
        log("id" + SceneTool.IntToDoubleString(sceneBean.sceneId))
        data += SceneTool.IntToDoubleString(sceneBean.sceneType)
        log("type" + SceneTool.IntToDoubleString(sceneBean.sceneType))
        log(sceneBean.sceneName)
        // The name's UTF-8 bytes are hex-formatted and passed through SceneTool.byteArrayMake0
        // with width 60, the width the decoder reads at characters 4 to 64.
        data += SceneTool.byteArrayMake0(60, HexUtil.formatHexString(sceneBean.sceneName.toByteArray()))   //名称
        log("name" + HexUtil.formatHexString(sceneBean.sceneName.toByteArray()))
        data += SceneTool.IntToDoubleString(sceneBean.sceneTimingOnHour)     //场景定时开
        log("onHour" + SceneTool.IntToDoubleString(sceneBean.sceneTimingOnHour))
        data += SceneTool.IntToDoubleString(sceneBean.sceneTimingOnMinute)
        log("onMin" + SceneTool.IntToDoubleString(sceneBean.sceneTimingOnMinute))
        data += SceneTool.IntToDoubleString(SceneBean.seyRepeatArrayToHex(sceneBean.sceneTimingOnRepeat))
        log("onRepaet" + SceneTool.IntToDoubleString(SceneBean.seyRepeatArrayToHex(sceneBean.sceneTimingOnRepeat)))
        data += SceneTool.IntToDoubleString(if (sceneBean.sceneTimingOnSwicth) 1 else 0)
        log("onSwitch" + SceneTool.IntToDoubleString(if (sceneBean.sceneTimingOnSwicth) 1 else 0))

        data += SceneTool.IntToDoubleString(sceneBean.sceneTimingOffHour)      //场景定时关
        log("offHour" + SceneTool.IntToDoubleString(sceneBean.sceneTimingOffHour))
        data += SceneTool.IntToDoubleString(sceneBean.sceneTimingOffMinute)
        log("offMin" + SceneTool.IntToDoubleString(sceneBean.sceneTimingOffMinute))
        data += SceneTool.IntToDoubleString(SceneBean.seyRepeatArrayToHex(sceneBean.sceneTimingOffRepeat))
        log("offRepaet" + SceneTool.IntToDoubleString(SceneBean.seyRepeatArrayToHex(sceneBean.sceneTimingOffRepeat)))
        data += SceneTool.IntToDoubleString(if (sceneBean.sceneTimingOffSwicth) 1 else 0)
        log("offSwitch" + SceneTool.IntToDoubleString(if (sceneBean.sceneTimingOffSwicth) 1 else 0))

        // switchNumber is written as it is, independent of the size of deviceList.
        data += SceneTool.IntToDoubleString(sceneBean.switchNumber)    //开关个数
        log("nuber" + SceneTool.IntToDoubleString(sceneBean.switchNumber))

        for (infoBean in sceneBean.deviceList) {
            // The leading comma puts the first device right after the count, which is the
            // character the decoder skips.
            deviceInfoStr += ","
            // Colons are stripped because the decoder reads the mac as a bare 8-character run.
            deviceInfoStr += infoBean.mac.replace(":", "")      //mac
            deviceInfoStr += SceneTool.byteArrayMake0(14, ByteTools.bytesToHex(ByteTools.hexString2Bytes(ByteTools.nameToHex(infoBean.name))))  //名称
            deviceInfoStr += SceneTool.IntToDoubleString(if (infoBean.isTimeTurnOnOpen) 1 else 0)
            deviceInfoStr += SceneTool.IntToDoubleString(if (infoBean.isTimeTurnOffOpen) 1 else 0)
        }

        data += deviceInfoStr
        // With an empty device list, the output ends with this single comma right after the count.
        data += ","

        // The whole string is upper-cased, so hex digits and mac letters alike come out in
        // capitals.
        return data.toUpperCase()
    }
}
