/*
 * Single-choice list of voice codes, labelled through voiceCodeHash. positionHash keeps at most
 * one checked position, and checkPosition mirrors it, or is -1 when nothing is checked, so the
 * owner can read the pick. onBind separates user taps from the check state set while binding. Only
 * taps schedule a full refresh, which rebinds the other rows so a previous choice unchecks.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceCodeCheckBean
import com.evnovio.kutil.widget.SimpleAdapter2

class GatewayVoiceCodeSelectAdapter : SimpleAdapter2<GatewayVoiceCodeCheckBean>(R.layout.item_voice_select) {

    var checkPosition = -1
    private val positionHash = hashMapOf<Int, Boolean>()
    var onBind = true

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewayVoiceCodeCheckBean) {

        itemView.findViewById<TextView>(R.id.tvName).text = voiceCodeHash[data.code]

        // The listener is replaced before isChecked is set, so a recycled row's old listener,
        // bound to a stale position, cannot alter the selection.
        itemView.findViewById<CheckBox>(R.id.cbCheck).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    positionHash.clear()
                    positionHash[position] = true
                    checkPosition = position
                } else {
                    positionHash.remove(position)
                    if (positionHash.isEmpty()) {
                        checkPosition = -1
                    }
                }
                if (!onBind) Handler().postDelayed(Runnable { notifyDataSetChanged() }, 50)
            }
        })

        onBind = true
        itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = positionHash.containsKey(position)
        onBind = false

    }


}
