/*
 * Shows each switch as a row with a check box that is ticked only for the one switch whose MAC and
 * index match the chosen pair, and hands a tapped row's switch to a callback.
 */
package cn.dranoro.yuanyu.module.local.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.LocalSwitchBean

import com.evnovio.kutil.widget.SimpleAdapter2

class SwitchBindRecyclerAdapter(var checkClickInvoker: (LocalSwitchBean) -> Unit) :
        SimpleAdapter2<LocalSwitchBean>(R.layout.recycler_switch_bind)
{

    /**
     * With checkMac, picks the single checked row; with defaults 0 and "", a row is checked only
     * if its MAC is also empty and its index is 0.
     */
    var index: Int=0
    var checkMac: String?=""

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: LocalSwitchBean)
    {
        itemView.findViewById<CheckBox>(R.id.cbBind).isChecked=data.macAddress==checkMac&&data.switchIndex==index
        itemView.findViewById<TextView>(R.id.tvDeviceName).text=data.name
        // The adapter never changes checkMac or index itself, so a tap changes the tick only after
        // the caller updates them and rebinds.
        itemView.setOnClickListener{checkClickInvoker(data)}
    }
}
