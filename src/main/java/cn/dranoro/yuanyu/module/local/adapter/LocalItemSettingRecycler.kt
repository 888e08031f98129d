/*
 * Shows setting buttons, each with an icon and a label from a ButtonBean, and turns a tap into
 * calls on no-argument callbacks. The button is recognized by comparing its label with localized
 * string resources, so a label must equal one of those strings exactly. A label that matches none
 * runs only allClickInvoker.
 */
package cn.dranoro.yuanyu.module.local.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.ButtonBean

import com.evnovio.kutil.widget.SimpleAdapter2

class LocalItemSettingRecycler(
    var allClickInvoker: () -> Unit,
    var changeHeadInvoker: () -> Unit,
    var editNameInvoker: () -> Unit,
    var delayOffInvoker: () -> Unit,
    var timingOnInvoker: () -> Unit,
    var timingOffInvoker: () -> Unit,
    var waveInvoker: () -> Unit

) : SimpleAdapter2<ButtonBean>(R.layout.recycler_local_item_setting) {


    override fun bindData2(
        holder: RecyclerView.ViewHolder,
        context: Context,
        itemView: View,
        position: Int,
        data: ButtonBean
    ) {
        itemView.findViewById<ImageView>(R.id.ivImg).setImageResource(data.srcId)
        itemView.findViewById<TextView>(R.id.ivButtonName).text = data.buttonName

        // Every click runs allClickInvoker, then the invoker matching the button's label
        itemView.setOnClickListener {
            allClickInvoker()
            // The when branches are tried from top to bottom, so if two resources resolved to the
            // same text only the earlier callback would run.
            when (data.buttonName) {
                context.getString(R.string.editHead) -> changeHeadInvoker()
                context.getString(R.string.editName) -> editNameInvoker()
                context.getString(R.string.set_delayClose) -> delayOffInvoker()
                context.getString(R.string.set_timerOpen) -> timingOnInvoker()
                context.getString(R.string.set_timerClose) -> timingOffInvoker()
                context.getString(R.string.set_wave) -> waveInvoker()
                else -> {

                }


            }

        }

    }


}
