/*
 * Adapter that shows an optional head row at position 0, then the items of dataList, then an
 * optional foot row at the last position. getItemCount adds one position for each enabled extra
 * row, and getItemViewType maps a position to a type. onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder casts the holder and calls the matching abstract bind method.
 * The head and foot layouts default to layoutId.
 */
package com.evnovio.kutil.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.evnovio.kutil.inflate

abstract class SimpleAdapter<T>(val layoutId: Int, val dataList: ArrayList<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var footLayoutRes: Int = layoutId
    var headLayoutRes: Int = layoutId
    var isHaveHead = false
    var isHaveFoot = false
    val BOYE_TYPE = 1 // 主体布局
    val HEAD_TYPE = 0 // 头布局
    val FOOT_TYPE = 2 // 尾布局

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // These casts hold because getItemViewType tests the same conditions in the same
            // order.
            isHaveHead && position == 0 -> bindHead(holder as HeadHolder, position)
            isHaveFoot && position == (itemCount - 1) -> {
                bindFoot(holder as FootHolder, position)
            }
            else -> {
                // The head occupies adapter position 0, so data items are shifted by one
                bindData(holder as SimpleHolder, position, dataList[if (isHaveHead) position - 1 else position])
            }
        }
    }

    abstract fun bindData(holder: SimpleHolder, position: Int, data: T)
    abstract fun bindHead(holder: HeadHolder, position: Int)
    abstract fun bindFoot(holder: FootHolder, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            BOYE_TYPE -> return SimpleHolder(parent.inflate(layoutId))
            HEAD_TYPE -> return HeadHolder(parent.inflate(headLayoutRes))
            FOOT_TYPE -> return FootHolder(parent.inflate(footLayoutRes))
        }
        // Any other view type falls back to a body holder.
        return SimpleHolder(parent.inflate(layoutId))
    }

    override fun getItemViewType(position: Int): Int {
        var itemViewType = BOYE_TYPE
        when {
            isHaveHead && position == 0 -> itemViewType = HEAD_TYPE
            isHaveFoot && position == itemCount - 1 -> itemViewType = FOOT_TYPE
        }
        return itemViewType
    }

    /**
     * For example, with both a head and a foot and three items there are 5 positions: 0 is the
     * head, 1 to 3 hold items 0 to 2, and 4 is the foot.
     */
    override fun getItemCount(): Int {
        return when {
            isHaveFoot && isHaveHead -> dataList.size + 2
            (isHaveFoot || isHaveHead) -> dataList.size + 1
            else -> dataList.size
        }
    }

    class SimpleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
