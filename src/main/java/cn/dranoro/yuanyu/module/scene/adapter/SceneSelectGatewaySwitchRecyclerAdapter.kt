/*
 * Shows gateway switches as rows of names and sends a tap on a row to checkClickInvoker, along
 * with this adapter so the caller can act on it.
 */
package cn.dranoro.yuanyu.module.scene.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean

import com.evnovio.kutil.widget.SimpleAdapter2

import kotlinx.android.synthetic.main.recycler_scene_add_gateway_switch.view.*

class SceneSelectGatewaySwitchRecyclerAdapter(var checkClickInvoker: (gwSwitch: GatewaySwitchBean, adapter: SceneSelectGatewaySwitchRecyclerAdapter) -> Unit) : SimpleAdapter2<GatewaySwitchBean>(R.layout.recycler_scene_add_gateway_switch) {
    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewaySwitchBean) {
        itemView.tvDeviceName.text = data.switchName
        // The listener is set again on each bind, so a recycled row reports the bean it now shows.
        itemView.setOnClickListener {
            checkClickInvoker(data, this)
        }
    }
}
