/*
 * Lists a scene's switches and keeps their on/off state in step with gateway status strings.
 * Binding copies each bean's isSwitchOff into the checkbox and the default icon but never changes
 * it. A touch on the switch area only reports the wanted state through onCheckClick. The state
 * changes when refreshSwitch(String) parses a status message and updates matching beans by mac.
 */
package cn.dranoro.yuanyu.module.scene.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.SceneSwitchBean
import cn.dranoro.yuanyu.module.gateway.tool.wifi.DataReceiveTools
import cn.dranoro.yuanyu.tools.FileTools
import cn.dranoro.yuanyu.tools.UserData

import com.evnovio.kutil.widget.SimpleAdapter2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class SceneDeviceRecyclerAdapter(
    private val mContext: Activity,
    var onCheckClick: (SceneSwitchBean, Int, Boolean) -> Unit
) : SimpleAdapter2<SceneSwitchBean>(R.layout.recycler_scene_switch) {

    override fun bindData2(
        holder: RecyclerView.ViewHolder,
        context: Context,
        itemView: View,
        position: Int,
        data: SceneSwitchBean
    ) {
        itemView.findViewById<TextView>(R.id.etPassword).text = data.name

        itemView.findViewById<CheckBox>(R.id.cbSwitch).isChecked = data.isSwitchOff
        // Returning true for every event keeps the frame and checkbox from handling the touch, so
        // the checkbox stays as bound. On release the listener reports the opposite of the shown
        // state and leaves the update to the caller.
        itemView.findViewById<FrameLayout>(R.id.flSwitch).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val checkBox = itemView.findViewById<CheckBox>(R.id.cbSwitch)
                onCheckClick.invoke(data, position, !checkBox.isChecked)
            }
            true
        }

        val head = UserData.getSwitchHead(data.mac)
        if (FileTools.isHeadFile(head)) {
            Glide.with(mContext).load(head)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                .into(itemView.findViewById<ImageView>(R.id.ivHead))
        } else if (data.isSwitchOff) {
            Glide.with(mContext).load(R.mipmap.icon_head_light_off)
                .apply(RequestOptions().dontTransform())
                .into(itemView.findViewById<ImageView>(R.id.ivHead))
        } else {
            Glide.with(mContext).load(R.mipmap.icon_head_light_on)
                .apply(RequestOptions().dontTransform())
                .into(itemView.findViewById<ImageView>(R.id.ivHead))
        }
    }

    /**
     * Appends the switch unless one with the exact same mac is already listed; the view is not
     * notified.
     */
    private fun addSwitch(mSwitch: SceneSwitchBean) {
        for (s in dataList) {
            if (s!!.mac == mSwitch.mac) {
                return
            }
        }
        dataList.add(mSwitch)
    }

    @Synchronized
    private fun refreshSwitch(switchMac: String, state: Boolean) {
        for (i in 0 until dataList.size) {
            if (dataList[i]!!.mac.equals(switchMac, ignoreCase = true)) {
                dataList[i]!!.isSwitchOff = state
                return
            }
        }
    }

    @Synchronized
    fun refreshSwitch(data: String) {
        // 先取出数据
        val value = data.substring(13)
        // 如果数据长度小于8，直接返回
        if (value.length < 8) {
            return
        }
        // After the 13-character prefix, the payload holds six characters of group mac, a
        // two-digit hex switch count, then two characters per switch. For example, count "03"
        // needs six more characters, and a shorter payload makes substring throw.
        val groupMac = value.substring(0, 6)
        val swCountStr = value.substring(6, 8)
        val swCount = Integer.parseInt(swCountStr, 16)
        val swStr = value.substring(8, 8 + swCount * 2)
        val sw = DataReceiveTools.getSwitchStatus(swStr, swCount)

        for (i in 0 until swCount) {
            // Switch macs are the 6-character group mac plus the 1-based index in two hex digits,
            // e.g. "A1B2C3" + "02".
            val switchMac = groupMac + "%02X".format(i + 1)
            refreshSwitch(switchMac, sw!![i])
        }
        notifyDataSetChanged()
    }

    private fun getSwitchName(dataStr: String): String {
        val buffer = StringBuffer()
        // Removes spaces, then splits the string into two-character hex bytes. A byte of 78 or
        // more is joined with the next byte into one 16-bit char, so "4E2D" gives char 0x4E2D. A
        // byte from 1 to 77 is appended as decimal digits, so "05" gives "5", and zero is skipped.
        val data = dataStr.replace(" ", "").replace("..".toRegex(), "$0 ").split(" ".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        var i = 0
        while (i < data.size) {
            val value = Integer.parseInt(data[i], 16)
            val charCode: Int
            if (value >= 78) {
                charCode = Integer.parseInt(data[i] + data[++i], 16)
                buffer.append(charCode.toChar())
            } else if (value > 0) {
                buffer.append(value.toString())
            }
            i++
        }
        return buffer.toString()
    }

    /**
     * Empties the list without notifying, so the caller must refresh the view.
     */
    fun clear() {
        dataList.clear()
    }
}
