/*
 * Binds gateway switch rows where the user can rename a switch and toggle it. It also applies
 * gateway status and rename responses back onto those rows. Only the row at editPosition gets an
 * editable name field, and tapping a row's edit area moves that position and rebinds every row.
 * Save taps and switch taps go out through the two constructor callbacks instead of changing data
 * here. Status strings update isSwitchOff by matching built mac-plus-index keys against macAndPid,
 * and rename responses mark matching rows as changed, which locks their field.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.entity.GatewayChangeSwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean

import com.evnovio.kutil.widget.SimpleAdapter2

import org.jetbrains.anko.imageResource

class GatewaySwicthNameEditAdapter(var saveInvoker: ((String, GatewaySwitchBean) -> Unit), var deviceSwitchClickInvoker: ((GatewaySwitchBean, Int, Boolean) -> Unit)) : SimpleAdapter2<GatewayChangeSwitchBean>(R.layout.adapter_switch_name_edit_gateway) {

    /**
     * Starts at 0, so the first row is editable until another row's edit area is tapped.
     */
    var editPosition = 0

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int,
                           data: GatewayChangeSwitchBean) {
        itemView.findViewById<EditText>(R.id.etName).setText(data.switchBean.switchName)
        refreshEditView(itemView, position)
        itemView.findViewById<RelativeLayout>(R.id.rlEdit).setOnClickListener {
            editPosition = position
            data.isChanged = false
            notifyDataSetChanged()
        }
        // This runs after refreshEditView, so a row confirmed by a rename response stays disabled
        // even when it is the edit row.
        if (data.isChanged) {
            itemView.findViewById<EditText>(R.id.etName).isEnabled = false
            itemView.findViewById<EditText>(R.id.etName).isCursorVisible = false
            itemView.findViewById<ImageView>(R.id.ivSave).imageResource = R.mipmap.icon_save_edit_name_2
        } else {
            itemView.findViewById<ImageView>(R.id.ivSave).imageResource = R.mipmap.icon_save_edit_name
        }
        itemView.findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            saveInvoker(itemView.findViewById<EditText>(R.id.etName).text.toString(), data.switchBean)
        }
        itemView.findViewById<CheckBox>(R.id.cbSwitch).isChecked = data.switchBean.isSwitchOff
        // The listener returns true for every event, so the CheckBox never toggles itself. On
        // finger lift it reports the opposite of the shown state, and the box only changes when
        // refreshSwitch rebinds.
        itemView.findViewById<CheckBox>(R.id.cbSwitch).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                deviceSwitchClickInvoker(data.switchBean, position, !itemView.findViewById<CheckBox>(R.id.cbSwitch).isChecked)
            }
            true
        }
    }

    private fun refreshEditView(itemView: View, position: Int) {
        if (editPosition == position) {
            itemView.findViewById<EditText>(R.id.etName).isEnabled = true
            itemView.findViewById<EditText>(R.id.etName).isCursorVisible = true
            itemView.findViewById<EditText>(R.id.etName).isFocusable = true
            itemView.findViewById<EditText>(R.id.etName).isFocusableInTouchMode = true
            itemView.findViewById<EditText>(R.id.etName).requestFocus()
        } else {
            itemView.findViewById<EditText>(R.id.etName).isEnabled = false
            itemView.findViewById<EditText>(R.id.etName).isCursorVisible = false
        }
    }

    @Synchronized
    fun refreshSwitch(data: String) {
        // After a 13-char prefix: 6-char mac, 2-char hex switch count, then 2 chars of status per switch
        val temp = data.substring(13)
        // The 6-char mac and the 2-char count need at least 8 chars; anything shorter is ignored.
        if (temp.length < 8) {
            return
        }
        val macAll = temp.substring(0, 6)
        val numStr = temp.substring(6, 8)
        val num = Integer.parseInt(numStr, 16)
        // With a count of "03", num is 3 and six status chars are taken, such as "000100".
        val statusText = temp.substring(8, 8 + num * 2)

        val status = getSwitchStatus(statusText, num)
        for (i in 0 until num) {
            // Keys are the 6-char mac plus a 1-based two-digit hex index, so switches 1 to 3
            // become mac01, mac02 and mac03.
            val lastMac = macAll + "%02X".format(i + 1)
            refreshSwitch(lastMac, status!![i])
        }
        notifyDataSetChanged()
    }

    @Synchronized
    private fun refreshSwitch(lastMac: String, state: Boolean) {
        val len = dataList.size
        for (i in 0 until len) {
            // Case is ignored here, and only the first matching row is updated.
            if (dataList[i].switchBean.macAndPid.equals(lastMac, true)) {
                dataList[i].switchBean.isSwitchOff = state
                return
            }
        }
    }

    @Synchronized
    private fun getSwitchStatus(status: String, num: Int): BooleanArray? {
        val states = BooleanArray(num)
        // ".." with "$0 " puts a space after every two chars, so "000100" splits into "00", "01"
        // and "00". The trailing empty piece is dropped.
        val pairs = status.replace("..".toRegex(), "$0 ").split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (pairs.size != num) {
            return null
        }

        for (i in 0 until num) {
            // "00" counts as off, so the example gives true, false, true for isSwitchOff.
            states[i] = pairs[i] == "00"
        }
        return states
    }

    fun refreshEditState(requestData: String) {
        if (!requestData.startsWith("+RSP_NAME=")) {
            return
        }
        val data = requestData.substring("+RSP_NAME=".length)
        // These 8 chars are compared exactly, case included, and every matching row is updated,
        // not just the first.
        val mac = data.substring(0, 8)
        for (i in 0 until dataList.size) {
            if (dataList[i].switchBean.macAndPid == mac) {
                dataList[i].isChanged = true
                dataList[i].switchBean.switchName = ByteUtils.getSwitchName(data.substring(8))
                notifyItemChanged(i)
            }
        }
    }
}
