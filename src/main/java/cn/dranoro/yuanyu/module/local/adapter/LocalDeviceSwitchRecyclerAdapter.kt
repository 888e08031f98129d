/*
 * Renders one row per LocalSwitchBean with an avatar, a checkbox, the name and a summary of timers
 * and delay. Taps and long presses go to the optional AdapterItemClickListener with the item, its
 * position and the negated current state. notifyDataSetChanged(list) replaces the adapter's
 * contents before redrawing.
 */
package cn.dranoro.yuanyu.module.local.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.module.local.listener.AdapterItemClickListener
import cn.dranoro.yuanyu.tools.FileTools
import cn.dranoro.yuanyu.tools.UserData

import com.evnovio.kutil.widget.SimpleAdapter2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class LocalDeviceSwitchRecyclerAdapter(private val adapterItemClickListener: AdapterItemClickListener?) : SimpleAdapter2<LocalSwitchBean>(R.layout.recycler_switch) {


    override fun bindData2(
        holder: RecyclerView.ViewHolder,
        context: Context,
        itemView: View,
        position: Int,
        data: LocalSwitchBean
    ) {
        // A custom image saved for this switch's MAC address wins. When FileTools does not accept
        // it as a head file, the row falls back to a light-on or light-off icon chosen by the
        // current state.
        val headName = UserData.getSwitchHead(data.getSwitchMacAddress())
       if(FileTools.isHeadFile(headName)){
           Glide.with(context)
               .load(headName)
               .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
               .into(itemView.findViewById<ImageView>(R.id.ivHead))
       }else{
           if (!data.isSwitchCurrentState) {
               Glide.with(context)
                   .load(R.mipmap.icon_head_light_off)
                   .apply(RequestOptions().dontTransform())
                   .into(itemView.findViewById<ImageView>(R.id.ivHead))
           } else {
               Glide.with(context)
                   .load(R.mipmap.icon_head_light_on)
                   .apply(RequestOptions().dontTransform())
                   .into(itemView.findViewById<ImageView>(R.id.ivHead))
           }
       }

        // Returning true marks the long press as handled.
        itemView.findViewById<ImageView>(R.id.ivHead).setOnLongClickListener {
            adapterItemClickListener?.onHeadLongClickListener(data, position)
            true
        }
        // The checkbox is checked when isSwitchCurrentState is false, so the box always shows the
        // inverse of that flag.
        itemView.findViewById<CheckBox>(R.id.cbSwitch).isChecked =
                !data.isSwitchCurrentState
        itemView.findViewById<FrameLayout>(R.id.flSwitch).setOnClickListener {
            // The third argument is the negated current state. A switch with isSwitchCurrentState
            // true reports false.
            adapterItemClickListener?.onSwitchClickListener(
                data,
                position,
                !data.isSwitchCurrentState
            )
        }
        itemView.findViewById<LinearLayout>(R.id.llSwitch).setOnClickListener {
            adapterItemClickListener?.onItemClickListener(
                data,
                position,
                !data.isSwitchCurrentState
            )
        }

        itemView.findViewById<TextView>(R.id.etPassword).text = data.name
        // Parts are appended in the order open, close, delay. A part that follows another one gets
        // three leading spaces. For example, an open time T1, a close time T2 and the delay flag
        // give " T1" + open_2 + "   T2" + close_2 + "   " + the delay label.
        var timerText = ""

        if (data.isSwitchTimerOpen) {
            timerText += " " + data.switchTimerOpenTime + context.getString(R.string.open_2)
        }

        if (data.isSwitchTimerClose) {
            timerText += ("  " + (if (data.isSwitchTimerOpen) " " else "")
                    + data.switchTimerCloseTime  + context.getString(R.string.close_2))
        }

        if (data.delayState) {
            timerText += if (data.isSwitchTimerOpen || data.isSwitchTimerClose)
                "   延时关 "
            else
                "延时关 "

        }

        // The view is hidden exactly when timerText stays empty, that is, when no timer and no
        // delay is set.
        if (data.isSwitchTimerOpen || data.isSwitchTimerClose || data.delayState) {
            itemView.findViewById<TextView>(R.id.tvSwitchTimer).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tvSwitchTimer).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.tvSwitchTimer).text = timerText
    }

    /**
     * A null list empties the adapter. Otherwise dataList is cleared and refilled from switchList.
     * Either way every row is then redrawn.
     */
    fun notifyDataSetChanged(switchList: ArrayList<LocalSwitchBean>?) {
        if (switchList == null) {
            dataList.clear()
        } else {
            dataList.clear()
            dataList.addAll(switchList)
        }
        notifyDataSetChanged()
    }


}
