/*
 * Builds and parses the gateway's AT command text for linkage groups. The send functions hand
 * AT+INTERACTIVE_LIST, AT+INTERACTIVE_SAVE and AT+DEL_INTERACTIVE commands to BaseSendCommand,
 * with null as the second argument. getMultipleAddList turns comma-separated list text into
 * MultipleBean groups of bound switches. setAllSwitchBindState copies those bind flags onto the
 * full switch list by macAndPid. getSendSaveDataStr writes a group back in the same group-number,
 * count and entries layout that the parser reads.
 */
package cn.dranoro.yuanyu.module.multiple.tool

import android.util.Log

import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.multiple.MultipleBean
import cn.dranoro.yuanyu.module.scene.tool.SceneTool
import cn.dranoro.yuanyu.tools.ByteTools

class MultipleTool {

    companion object {
        /**
         * 发送获取联动列表指令
         */
        fun sendGetMultipleList() {
            val command = "AT+INTERACTIVE_LIST"
            BaseSendCommand.sendCommand(command, null)
        }
        fun sendSaveMultipleList(multipleData:String){
            // The payload is appended right after '=' with no separator or escaping.
            val command = "AT+INTERACTIVE_SAVE="+multipleData
            BaseSendCommand.sendCommand(command, null)
        }

        fun sendDelMultipleList(multipleTeamNum:Int){
            // The group number is two hex digits, as in the list and save frames: 5 -> "05", 12 -> "0C".
            val command = "AT+DEL_INTERACTIVE="+SceneTool.IntToDoubleString(multipleTeamNum)
            BaseSendCommand.sendCommand(command, null)
        }

        fun getMultipleAddList(data:String):ArrayList<MultipleBean>{
            val array = data.split(",").toTypedArray()
            // The first field is only tested for zero, which returns an empty list; otherwise
            // every later field is parsed as a group, whatever count it holds.
            if (array[0].toInt(16)==0){
                return ArrayList()
            }
            val strings =
                    array.copyOfRange(1, array.size)
            val list=ArrayList<MultipleBean>()
            Log.e("arraySize",""+strings.size)
            for (record in strings) {
                // Empty fields, such as one left by a trailing comma, are skipped.
                if (record.isNotEmpty()){
                    // A record like "0302" followed by two entries gives group 3 with two
                    // switches; it must hold at least 4 + 22 × count characters, or substring
                    // throws.
                    val multipleTeamNum = record.substring(0, 2).toInt(16)
                    val switchNum = record.substring(2, 4).toInt(16)
                    val AllListData = record.substring(4, record.length)
                    Log.e("AllListData",AllListData)
                    val multipleTeam=ArrayList<GatewaySwitchBean>()
                    // 每个开关占 22 个字符：8 位 mac/pid + 14 位名称十六进制
                    for(i in 0 until switchNum){
                        val sensorMac =
                                AllListData.substring(i * 22, i * 22 + 8)

                        val nameHexStr =
                                AllListData.substring(i * 22 + 8, i * 22 + 22)
                        Log.e("nameHexStr",nameHexStr)
                        var name=ByteUtils.getSwitchName(nameHexStr)
                        // Every parsed switch is marked isBind = true because it belongs to a
                        // group.
                        multipleTeam.add(GatewaySwitchBean(name,false,isBind = true,macAndPid = sensorMac))
                    }

                    list.add(MultipleBean(multipleTeamNum,switchNum,multipleTeam))


                }

            }



            return list
        }
        //给所有开关设置绑定与否状态
        fun setAllSwitchBindState(allSwitchData:ArrayList<GatewaySwitchBean>,bindSwitchData:ArrayList<MultipleBean>):ArrayList<GatewaySwitchBean>{
            // Mutates allSwitchData in place and returns that same list. A switch whose macAndPid
            // matches a grouped switch takes that switch's isBind, and unmatched switches keep
            // their old value. When two groups hold the same switch, the later group wins.
            for(bindSwitch in bindSwitchData){
                for(bean in bindSwitch.multipleTeam){
                    for(bean1 in allSwitchData){
                        if (bean1.macAndPid==bean.macAndPid){
                            bean1.isBind=bean.isBind
                        }
                    }
                }
            }

            return allSwitchData
        }

        /**
         * Concatenates the group number, the switch count and the entries in the order
         * getMultipleAddList reads them, with no commas and no leading count field.
         */
        fun getSendSaveDataStr(teamNub:Int,data:ArrayList<GatewaySwitchBean>):String{
            var sendSaveDataList:String=""
            sendSaveDataList+=(SceneTool.IntToDoubleString(teamNub))
            sendSaveDataList+=(SceneTool.IntToDoubleString(data.size))
            sendSaveDataList+=(gatewaySwitchBeanToHexStr(data))
            Log.e("sendSaveDataList",sendSaveDataList)
            return sendSaveDataList
        }

        fun gatewaySwitchBeanToHexStr(data:ArrayList<GatewaySwitchBean>):String{
            var data_str=""
            for(bean in data){
                data_str+=(bean.macAndPid)
                // The parser reads each entry as 8 characters of macAndPid and then 14 of name
                // hex, so both fields must keep those widths for a saved group to parse back;
                // spaces are removed from the name before hex conversion.
                data_str+=(ByteUtils.hexStringAddZero(ByteTools.nameToHex(bean.switchName.replace(" ","")),7))
            }
            return data_str
        }
    }
}
