/*
 * SceneTool keeps an in-memory SceneBean list in step with the device by sceneId, formats scene
 * timer data for views, and builds command strings sent through BaseSendCommand. The list helpers
 * look up, replace or append, and remove entries by id, changing the passed list in place. Ids go
 * out as two uppercase hex digits from IntToDoubleString, and doubleStringToInt and
 * doubleStringToIntArray read such digits back. notifyTimingText relies on notifyWeekText and
 * addZero to fill the timer checkboxes and texts.
 */
package cn.dranoro.yuanyu.module.scene.tool

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView

import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.entity.SceneBean
import cn.dranoro.yuanyu.module.scene.adapter.SceneTimingWeekOfDayRecyclerAdapter
import cn.dranoro.yuanyu.remote.SceneConstant

import com.evnovio.kutil.log

import java.util.ArrayList

object SceneTool {
    /*
    获取某个场景
     */
    fun getSceneInfoForId(id: Int, arrayList: ArrayList<SceneBean>): SceneBean? {
        // Returns the first entry with a matching id, or null when none matches.
        arrayList.forEach {
            if(it.sceneId == id){
                return it
            }
        }
        return null
    }

    /*
    更新某个场景数据
     */
    fun updataScenInfo(sceneBean:SceneBean, arrayList: ArrayList<SceneBean>): ArrayList<SceneBean> {
        // Replaces the first matching entry in place and returns the same list; with no match the
        // bean is appended, so a new id grows the list by one.
        arrayList.forEachIndexed { index, it ->
            if(it.sceneId == sceneBean.sceneId){
                arrayList[index] = sceneBean

                return arrayList
            }
        }
        arrayList.add(sceneBean)
        return arrayList
    }

    fun deletScene(id: Int, arrayList: ArrayList<SceneBean>) {
        arrayList.forEach { it ->
            if(it.sceneId == id){
                // The return right after removal stops the loop, so only the first matching entry
                // goes.
                arrayList.remove(it)
                return
            }
        }
    }

    fun notifyWeekText(context: Context, sceneTimingRepeat: IntArray?):String? {
        sceneTimingRepeat?.let {
            // The text starts with "周", so it is never empty and the null branch below is not
            // reached for a non-null array.
            var text = "周"
            var index = 0
            sceneTimingRepeat.forEach {
                // A 1 at position i adds that day's label; position 7, an eighth entry, is never
                // shown. For example, [0,1,0,1] adds the labels for positions 1 and 3.
                if(it ==1 && index != 7){
                    val weekText = SceneTimingWeekOfDayRecyclerAdapter.position2String(context, index)
                    text += weekText + " 、"
                }
                index++
            }
            if (text.isEmpty()){
                return null
            }
            // Drops the last character, the trailing "、".
            return text.substring(0, text.length - 1)
        }
        return null
    }

    fun byteArrayMake0(arrayToSize: Int, sceneName: String): String {
        var zeros = ""
        (1 .. (arrayToSize - sceneName.length)).forEach {
            zeros += "0"
        }
        return sceneName + zeros
    }
    /*
发送获取场景列表信息
 */
    fun sendSceneGetSceneInfo(id:Int,pid:String) {
        BaseSendCommand.sendCommand(SceneConstant.AT_SCENE_INFO_LIST + IntToDoubleString(id) + "," + pid, null)
    }
    /*
    发送保存场景
     */
    fun sendSceneSaveSceneInfo(string:String) {
        BaseSendCommand.sendCommand(SceneConstant.AT_SAVE_SCENE + string, null)
    }
    /*
    发送删除场景
     */
    fun sendSceneDeleteSceneInfo(id:Int) {
        BaseSendCommand.sendCommand(SceneConstant.AT_DELETE_SCENE + IntToDoubleString(id), null)
    }

    fun sendSceneControl(id: Int, isTurnOn: Boolean) {
        if (isTurnOn){
            // Appends "FF" for on and "00" for off after the two-digit id.
            BaseSendCommand.sendCommand(SceneConstant.AT_SCENE_ON + IntToDoubleString(id) + "FF", null)
        }else{
            BaseSendCommand.sendCommand(SceneConstant.AT_SCENE_OFF + IntToDoubleString(id) + "00", null)
        }
    }

    fun IntToDoubleString(data:Int): String {
        // Only the low 8 bits count: 26 gives "1A", and 300 (0x12C) gives "2C".
        val hex = Integer.toHexString((data and 0xF0)shr 4) + Integer.toHexString(data and 0x0F)
        return hex.toUpperCase()
    }

    fun doubleStringToInt(data:String): Int {
        try {
            // Reads the first two hex digits, so "1A" gives 26; a bad or short string is logged
            // and yields 0.
            return (data.substring(0,1).toInt(16) shl 4).or(data.substring(1,2).toInt(16))
        }catch (e:Exception){
            log("数据解析出错")
        }
        return 0
    }

    fun doubleStringToIntArray(data:String): ByteArray {
        // Each pair becomes one byte, so "1AFF" gives [26, -1]; an odd last digit is ignored and
        // an empty string yields an empty array.
        val result = ByteArray(data.length/2)
        var dataIndex = 0
        (0 .. (data.length - 2) step 2).forEachIndexed{ index,_ ->
            val dataString = data.substring(dataIndex,dataIndex+2)
            val value = (dataString.substring(0,1).toInt(16) shl 4).or(dataString.substring(1,2).toInt(16))
            result[index] = value.toByte()
            dataIndex += 2
        }
        return result
    }

    fun addZero(data:Int):String{
        if (data < 10){
            // Pads single digits, so 5 gives "05".
            return "0" + data
        }else{
            return data.toString()
        }
    }

    fun notifyTimingText(
        context: Context,
        cbTimingTrunOn: CheckBox,
        cbTimingTrunOff: CheckBox,
        tvTrunOnHAndM: TextView,
        tvTrunOffHAndM: TextView,
        tvTrunOnWeekLoop: TextView,
        tvTrunOffWeekLoop: TextView,
        sceneData: SceneBean?
    ) {
        // With no scene, only the two time texts are reset; checkboxes and repeat texts keep their
        // old values.
        if (sceneData == null) {
            tvTrunOnHAndM.text = "--- ---"
            tvTrunOffHAndM.text = "--- ---"
            return
        }
        cbTimingTrunOn.isChecked = sceneData.sceneTimingOnSwicth
        cbTimingTrunOff.isChecked = sceneData.sceneTimingOffSwicth
        tvTrunOnWeekLoop.text = SceneTool.notifyWeekText(
            context,
            sceneData.sceneTimingOnRepeat
        )
        tvTrunOffWeekLoop.text = SceneTool.notifyWeekText(
            context,
            sceneData.sceneTimingOffRepeat
        )
        //*********定时开**********
        if (sceneData.sceneTimingOnHour != -1 && sceneData.sceneTimingOnHour != 255
            && sceneData.sceneTimingOnMinute != -1 && sceneData.sceneTimingOnMinute != 255
        ) {
            tvTrunOnHAndM.text = SceneTool.addZero(sceneData.sceneTimingOnHour) + "：" + SceneTool.addZero(
                sceneData.sceneTimingOnMinute
            )
        } else {
            tvTrunOnHAndM.text = "--- ---"
        }
        //*********定时关**********
        if (sceneData.sceneTimingOffHour != -1 && sceneData.sceneTimingOffHour != 255
            && sceneData.sceneTimingOffMinute != -1 && sceneData.sceneTimingOffMinute != 255
        ) {
            tvTrunOffHAndM.text = SceneTool.addZero(sceneData.sceneTimingOffHour) + "：" + SceneTool.addZero(
                sceneData.sceneTimingOffMinute
            )
        } else {
            tvTrunOffHAndM.text = "--- ---"
        }
    }

    fun addSceneGetLowId(sceneData: ArrayList<SceneBean>): Int? {
        // Returns the lowest id in 1..10 not used by any scene, or null when all ten are taken;
        // ids outside that range have no effect.
        val list = arrayListOf(1,2,3,4,5,6,7,8,9,10)
        sceneData.forEach {
            list.remove(it.sceneId)
        }
        return list.min()
    }
}
