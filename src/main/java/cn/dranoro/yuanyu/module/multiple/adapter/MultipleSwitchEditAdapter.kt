/*
 * Lists switches for editing a linkage group: each row shows the switch name and an icon for its
 * bind state, and a tap on the icon hands this adapter and the item to clickInvoker.
 */
package cn.dranoro.yuanyu.module.multiple.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean

import com.evnovio.kutil.widget.SimpleAdapter2

class MultipleSwitchEditAdapter(var clickInvoker: (adapter: MultipleSwitchEditAdapter, data: GatewaySwitchBean) -> Unit) : SimpleAdapter2<GatewaySwitchBean>(R.layout.adapter_multiple_edit) {
    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewaySwitchBean) {
        // Both branches set the icon, so a recycled row never keeps the icon of its previous item.
        if (data.isBind) {
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.icon_reduce_small)
        } else {
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.icon_add_small)
        }
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = data.switchName
        val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        // The listener is replaced on every bind, so a recycled row reports its current item.
        ivIcon.setOnClickListener {
            clickInvoker.invoke(this, data)
        }
    }
}
