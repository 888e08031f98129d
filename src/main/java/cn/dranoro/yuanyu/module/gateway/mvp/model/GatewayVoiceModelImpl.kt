package cn.dranoro.yuanyu.module.gateway.mvp.model

import android.database.Observable

import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceBean
import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayVoiceContract

class GatewayVoiceModelImpl : GatewayVoiceContract.Model {

    override fun analysisAlreadyVoiceCode(data: String, allSwitchInfo: ArrayList<GatewaySwitchBean>): ArrayList<GatewayVoiceBean> {
        var data = data
        // Drops a 9-character reply prefix; the rest is comma-separated entries, each at least 10
        // characters: 2 hex digits of code, 6 of mac, 2 decimal digits of event tag. An empty
        // list gives no entries.
        data = data.substring(9, data.length)
        val all = data.split(",").filter { it.isNotEmpty() }.map {
            // Hex pair "1A" gives 26; toByte keeps the low 8 bits, so "FF" becomes -1.
            val code = Integer.parseInt(it.substring(0, 2), 16)
            val mac = it.substring(2, 8)
            val eventTag = it.substring(8, 10)

            val viewCode = code.toByte()
            // Parsed as decimal, not hex, so a tag like "0A" throws NumberFormatException.
            val index = Integer.parseInt(eventTag)
            // Name stays null when no switch has a matching macAndPid of mac plus the raw
            // two-character tag.
            val name = allSwitchInfo.firstOrNull {
                it.macAndPid == mac + eventTag
            }?.switchName
            GatewayVoiceBean(code = viewCode, mac = mac, index = index, switchName = name)
        }
        val arrayList = ArrayList<GatewayVoiceBean>()
        for (i in all.indices) {
            arrayList.add(all[i])
        }
        return arrayList
    }

    override fun <T> getData(): Observable<T>? {
        return null
    }

}
