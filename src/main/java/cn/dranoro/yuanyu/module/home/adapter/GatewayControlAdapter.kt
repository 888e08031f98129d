/*
 * Binds each gateway row: the name view shows the bean's gname, and five tappable areas each pass
 * the bound GatewayBean to one constructor callback (rename, select, room control, share, delete).
 * The adapter keeps no state or logic of its own, so the owning screen decides what each action
 * does and can swap a callback later because they are vars.
 */
package cn.dranoro.yuanyu.module.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewayBean

import com.evnovio.kutil.widget.SimpleAdapter2

class GatewayControlAdapter(
    var gatewayNewNameInvoke: (data: GatewayBean) -> Unit,
    var gatewaySelectInvoke: (data: GatewayBean) -> Unit,
    var gatewayRoomControlInvoke: (data: GatewayBean) -> Unit,
    var gatewayShareInvoke: (data: GatewayBean) -> Unit,
    var gatewayDeleteInvoke: (data: GatewayBean) -> Unit
) : SimpleAdapter2<GatewayBean>(R.layout.recycler_home_gateway) {


    override fun bindData2(
        holder: RecyclerView.ViewHolder,
        context: Context,
        itemView: View,
        position: Int,
        data: GatewayBean
    ) {
        itemView.findViewById<TextView>(R.id.tvGatewayName).text = data.gname

        // Listeners are set again on every bind and each captures this bind's data, so a recycled
        // row view reports the bean now shown in it rather than its previous item.
        itemView.findViewById<RelativeLayout>(R.id.rlGatewayName).setOnClickListener {
            gatewayNewNameInvoke(data)
        }
        itemView.findViewById<RelativeLayout>(R.id.rlGatewayControl).setOnClickListener {
            gatewaySelectInvoke(data)
        }
        itemView.findViewById<RelativeLayout>(R.id.rlRoomControl).setOnClickListener {
            gatewayRoomControlInvoke(data)
        }
        itemView.findViewById<RelativeLayout>(R.id.rlShareGateway).setOnClickListener {
            gatewayShareInvoke(data)
        }
        itemView.findViewById<RelativeLayout>(R.id.rlDeleteGateway).setOnClickListener {
            gatewayDeleteInvoke(data)
        }
    }


}
