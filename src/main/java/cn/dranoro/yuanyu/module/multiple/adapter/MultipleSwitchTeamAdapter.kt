/*
 * Shows linkage groups one per row, each with its switches in a nested MultipleSwitchAdapter list;
 * the edit icon passes the whole group to editClickInvoker, and only the last row shows the bottom
 * divider.
 */
package cn.dranoro.yuanyu.module.multiple.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.module.multiple.MultipleBean

import com.evnovio.kutil.widget.SimpleAdapter2

class MultipleSwitchTeamAdapter(var editClickInvoker: (data: MultipleBean) -> Unit) : SimpleAdapter2<MultipleBean>(R.layout.adapter_multiple_team) {
    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: MultipleBean) {
        // A new nested adapter is made and filled from multipleTeam on every bind, so a recycled
        // row never shows another group's switches.
        val adapter = MultipleSwitchAdapter()
        val rvMultipleSwitch = itemView.findViewById<RecyclerView>(R.id.rvMultipleSwitch)
        rvMultipleSwitch.adapter = adapter
        adapter.dataList.clear()
        adapter.dataList.addAll(data.multipleTeam)
        itemView.findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            editClickInvoker.invoke(data)
        }
        // With three groups, only position 2 shows view_line_bottom; the other rows hide it with
        // GONE.
        if (position == dataList.size - 1) {
            itemView.findViewById<View>(R.id.view_line_bottom).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.view_line_bottom).visibility = View.GONE

        }
    }
}
