/*
 * Lists switches by name and reports a tapped row's bean to onItemClick, which does nothing unless
 * the caller passes a handler.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import com.evnovio.kutil.widget.SimpleAdapter2

class GatewayWaveSwitchRecyclerAdapter(var onItemClick: (GatewaySwitchBean) -> Unit = {}) : SimpleAdapter2<GatewaySwitchBean>(R.layout.recycler_wave_list) {

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewaySwitchBean) {
        itemView.findViewById<TextView>(R.id.tvName).text = data.switchName
        // The whole row is the click target, reset on each bind so recycled views report their
        // current item.
        itemView.setOnClickListener {
            onItemClick(data)
        }
    }
}
