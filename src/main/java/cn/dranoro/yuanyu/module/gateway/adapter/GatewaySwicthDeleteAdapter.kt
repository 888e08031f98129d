/*
 * Lists gateway switches with a checkbox and a delete button, and applies status strings to the
 * list in place. A tap reports the requested new state to deviceSwitchClickInvoker instead of
 * toggling the box. A delete passes the id's first six characters. refreshSwitch parses a status
 * string, sets isSwitchOff on matching beans, then redraws the whole list, holding the adapter's
 * lock throughout.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean

import com.evnovio.kutil.widget.SimpleAdapter2

import kotlinx.android.synthetic.main.adapter_switch_delete_gateway.view.*

class GatewaySwicthDeleteAdapter : SimpleAdapter2<GatewaySwitchBean> {
    var deviceSwitchClickInvoker: (gatewaySwitchBean: GatewaySwitchBean, position: Int, isChecked: Boolean) -> Unit
    var deleteSwitchInvoker: (switchId: String) -> Unit

    constructor(deviceSwitchClickInvoker: (gatewaySwitchBean: GatewaySwitchBean, position: Int, isChecked: Boolean) -> Unit, deleteSwitchInvoker: (switchId: String) -> Unit) : super(R.layout.adapter_switch_delete_gateway) {
        this.deviceSwitchClickInvoker = deviceSwitchClickInvoker
        this.deleteSwitchInvoker = deleteSwitchInvoker
    }


    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewaySwitchBean) {
        itemView.run {
            tvName.text = data.switchName
            // macAndPid must be at least six characters long for this substring.
            ivDelete.setOnClickListener { deleteSwitchInvoker(data.macAndPid.substring(0, 6)) }
            cbSwitch.isChecked = data.isSwitchOff
            // Returning true for every touch stops the checkbox from toggling itself. Only
            // ACTION_UP reports the opposite of the shown state, and the box changes only when a
            // later refresh rebinds it.
            cbSwitch.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    deviceSwitchClickInvoker(data, position, !(cbSwitch.isChecked))
                }
                true
            }
        }
    }

    // 数据第13位之后：前6位为MAC后缀，随后2位十六进制为开关数量，之后每2位为一个开关状态
    @Synchronized
    fun refreshSwitch(data: String) {
        if (data.length < 13) {
            return
        }
        // Example: after the prefix, "A1B2C3020001" gives MAC A1B2C3, count 02 and states 00 and
        // 01.
        val value = data.substring(13)
        // Needs the 8-character header; the states are checked against the count below.
        if (value.length >= 8) {
            val lastMac = value.substring(0, 6)
            val numStr = value.substring(6, 8)
            val num = numStr.toIntOrNull(16) ?: return
            // A non-hex count or too few state characters ends parsing with no change.
            if (num < 0 || value.length < 8 + num * 2) {
                return
            }
            val switchStatusStr = value.substring(8, 8 + num * 2)
            val switchStatus = getSwitchStatus(switchStatusStr, num) ?: return
            // In the example, A1B2C301 gets true and A1B2C302 gets false.
            for (i in 0 until num) {
                // Suffix is the index in two hex digits, as in the 8-character ids.
                val suffix = "%02X".format(i + 1)
                refreshSwitch(lastMac + suffix, switchStatus[i])
            }
            notifyDataSetChanged()
        }
    }

    @Synchronized
    private fun refreshSwitch(lastMac: String, state: Boolean) {
        for (i in 0 until dataList.size) {
            // Ids are compared ignoring case. Only the first match changes, and an id with no
            // match is skipped.
            if (dataList[i].macAndPid.equals(lastMac, true)) {
                dataList[i].isSwitchOff = state
                break
            }
        }
    }


    @Synchronized
    private fun getSwitchStatus(status: String, num: Int): BooleanArray? {
        val booleans = BooleanArray(num)
        val split = status.replace("..".toRegex(), "$0 ").split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size != num) {
            return null
        }
        for (j in 0 until num) {
            // Only the pair "00" gives true; any other pair gives false.
            booleans[j] = split[j] == "00"
        }
        return booleans
    }
}
