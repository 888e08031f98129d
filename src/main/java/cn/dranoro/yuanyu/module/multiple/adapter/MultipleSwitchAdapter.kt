/*
 * Binds one switch per row of a nested list, showing only its name in the tvName text view;
 * MultipleSwitchTeamAdapter uses it inside each group row.
 */
package cn.dranoro.yuanyu.module.multiple.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean

import com.evnovio.kutil.widget.SimpleAdapter2

class MultipleSwitchAdapter : SimpleAdapter2<GatewaySwitchBean>(R.layout.adapter_multiple_switch) {
    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewaySwitchBean) {
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = data.switchName

    }
}
