/*
 * Binds each GatewayBean row to the recycler_gateway layout, showing its gname and passing taps to
 * the two callbacks given at construction. A short click on llGateway calls gatewayClickInvoker,
 * and a long press anywhere on the row calls gatewayLongClickInvoker with the same bean.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewayBean

import com.evnovio.kutil.widget.SimpleAdapter2

import kotlinx.android.synthetic.main.recycler_gateway.view.*

class GatewayRecyclerAdapter : SimpleAdapter2<GatewayBean> {
    var gatewayClickInvoker: (gatewayBean: GatewayBean) -> Unit
    var gatewayLongClickInvoker: (gatewayBean: GatewayBean) -> Unit

    constructor(gatewayClickInvoker: (gatewayBean: GatewayBean) -> Unit, gatewayLongClickInvoker: (gatewayBean: GatewayBean) -> Unit) : super(R.layout.recycler_gateway) {
        this.gatewayClickInvoker = gatewayClickInvoker
        this.gatewayLongClickInvoker = gatewayLongClickInvoker
    }

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewayBean) {
        this.run {
            itemView.run {
                tvGatewayName.text = data.gname
                llGateway.setOnClickListener { gatewayClickInvoker(data) }
                itemView.setOnLongClickListener {
                    gatewayLongClickInvoker(data)
                    // Returning true consumes the long press, so no ordinary click follows it.
                    true
                }
            }
        }
    }
}
