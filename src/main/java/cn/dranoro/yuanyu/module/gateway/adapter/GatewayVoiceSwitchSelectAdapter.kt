/*
 * Single-choice list of switches named by data.data.switchName, using the same scheme as the
 * voice-code picker. positionHash holds at most one checked position, and checkedPosition mirrors
 * it or is -1 when empty. A user tap posts a delayed notifyDataSetChanged so every row rebinds to
 * the new choice.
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
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceCheckBean
import com.evnovio.kutil.widget.SimpleAdapter2

class GatewayVoiceSwitchSelectAdapter : SimpleAdapter2<GatewayVoiceCheckBean>(R.layout.item_voice_select) {

    var checkedPosition = -1
    private val positionHash = hashMapOf<Int, Boolean>()
    var onBind = true

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewayVoiceCheckBean) {

        itemView.findViewById<TextView>(R.id.tvName).text = data.data.switchName

        itemView.findViewById<CheckBox>(R.id.cbCheck).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    checkedPosition = position
                    positionHash.clear()
                    positionHash[position] = true
                } else {
                    positionHash.remove(position)
                    if (positionHash.isEmpty()) {
                        checkedPosition = -1
                    }
                }

                // The refresh is posted 50 ms later instead of run inside the callback. While
                // binding, onBind is true and no refresh is scheduled, so setting isChecked during
                // a rebind cannot start another refresh in a loop.
                if (!onBind) Handler().postDelayed(Runnable { notifyDataSetChanged() }, 50)
            }
        })

        onBind = true
        itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = positionHash.containsKey(position)
        onBind = false

    }
}
