/*
 * Keeps one GatewaySwitchWaveBean that reply strings update in place, and checks a set reply for
 * success.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.model

import android.database.Observable

import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean
import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayWaveContract

class GatewayWaveModelImpl : GatewayWaveContract.Model {

    /**
     * The presenter sends and displays this same instance, so changes to it reach both.
     */
    var waveSwitchBean = GatewaySwitchWaveBean()

    override fun setSwitchWaveBean(eventData: String, type: Int) {
        waveSwitchBean.setMacAndIndex(eventData, type)
        waveSwitchBean.setSwitchWaveBean(eventData)
    }

    override fun getSetDataIsSuccess(data: String): Boolean {
        // Success only when the whole tail from index 28 is "00", so the reply must be exactly 30
        // characters long; a reply shorter than 28 characters throws.
        val setResult = data.substring(28, data.length)
        return (setResult == "00")
    }

    override fun <T> getData(): Observable<T>? {
        return null
    }

}
