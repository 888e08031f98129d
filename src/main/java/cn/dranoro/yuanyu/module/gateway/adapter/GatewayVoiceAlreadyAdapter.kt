/*
 * Shows the voice broadcasts already added as list rows. Each row gets a label looked up from
 * voiceCodeHash by its numeric code, plus the switch name or a fallback. Its edit and delete icons
 * hand the row's bean to callbacks supplied by the adapter's owner. GatewayVoiceCodeSelectAdapter
 * also reads voiceCodeHash to label its choices.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceBean
import com.evnovio.kutil.widget.SimpleAdapter2

/**
 * 已经添加的播报列表
 */

val voiceCodeHash = hashMapOf(
        19 to "小爱开灯",
        21 to "花园灯",
        23 to "大门灯",
        25 to "玄关灯",
        27 to "过道灯",
        29 to "客厅灯",
        31 to "顶灯",
        33 to "吊灯",
        35 to "壁灯",
        37 to "灯带",
        39 to "筒灯",
        41 to "射灯",
        43 to "氛围灯",
        45 to "阳台灯",
        47 to "厨房灯",
        49 to "餐厅灯",
        51 to "吧台灯",
        53 to "洗手间灯",
        55 to "房间灯",
        57 to "床头灯",
        59 to "书房灯",
        61 to "茶室灯",
        63 to "仓库灯",
        65 to "楼梯灯",
        67 to "车库灯",
        69 to "自学习")

class GatewayVoiceAlreadyAdapter(var editInvoker: (GatewayVoiceBean) -> Unit,
                                 var alreadySwitchDeleteInvoke: (GatewayVoiceBean) -> Unit
) : SimpleAdapter2<GatewayVoiceBean>(R.layout.item_voice_gateway) {

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewayVoiceBean) {
        // Codes in the map are odd numbers from 19 to 69; any other value, such as 20, finds no
        // entry and sets null, which leaves the label blank.
        itemView.findViewById<TextView>(R.id.tvVoiceState).text = voiceCodeHash[data.code.toInt()]

        if (data.switchName.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tvSwitchName).text = "未知开关"
        } else {
            itemView.findViewById<TextView>(R.id.tvSwitchName).text = data.switchName
        }

        // Listeners are set again on each bind, so a recycled row always passes the bean it now
        // shows.
        itemView.findViewById<ImageView>(R.id.ivEdit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                editInvoker(data)
            }
        })

        itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                alreadySwitchDeleteInvoke(data)
            }
        })
    }

}
