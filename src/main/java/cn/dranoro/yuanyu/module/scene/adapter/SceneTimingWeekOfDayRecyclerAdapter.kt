/*
 * Shows a list of 0/1 day flags, labelling each row by its position with a week string and writing
 * 1 or 0 back into dataList at that position when its check box changes. The companion function
 * turns an index into a day name and can also be used outside the adapter.
 */
package cn.dranoro.yuanyu.module.scene.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.dranoro.yuanyu.R

import com.evnovio.kutil.widget.SimpleAdapter2

import kotlinx.android.synthetic.main.recycler_setting_timing_weekofday.view.*

class SceneTimingWeekOfDayRecyclerAdapter : SimpleAdapter2<Int>(R.layout.recycler_setting_timing_weekofday) {
    companion object {
        fun position2String(context: Context, position: Int): String {
            // Positions 0 to 6 pick week0 to week6, so 2 gives week2; 7 or more returns an empty
            // string before any resource is read.
            if (position >= 7) {
                return ""
            }
            val weeks = arrayOf(
                    context.getString(R.string.week0),
                    context.getString(R.string.week1),
                    context.getString(R.string.week2),
                    context.getString(R.string.week3),
                    context.getString(R.string.week4),
                    context.getString(R.string.week5),
                    context.getString(R.string.week6)
            )
            return weeks[position]
        }
    }

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: Int) {
        itemView.itemName.text = position2String(context, position)

        // Each item is a 0/1 flag, so a value of 1 shows as checked. The earlier binding's listener
        // is dropped first, so setting the state does not write into that binding's day.
        itemView.itemCheck.setOnCheckedChangeListener(null)
        itemView.itemCheck.isChecked = (data == 1)
        // The lambda captures the bind position, so a change replaces that row's slot in dataList
        // with 1 or 0.
        itemView.itemCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                dataList[position] = 1
            else
                dataList[position] = 0
        }
    }
}
