/*
 * Holds a panel's wave-sensor settings (duration, distance, brightness, on state, support flag)
 * and converts them between gateway hex strings, a local switch record and an outgoing hex string.
 * Gateway data and the outgoing string share the order state, duration, distance, brightness, but
 * the outgoing string leaves out the support flag.
 */
package cn.dranoro.yuanyu.entity.vo

import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.entity.FULL_FUNCTION_TYPE

//波智能面板扩展内容
//波状态: "01"状态开, 其它值: 关
data class SwitchWaveBean(
    var seek_durationVat: Int =0,//传感器感应时长
    var seek_distanceVat: Int =0, //传感器感应距离
    var seek_brightnessVat: Int =0 , //亮度
    var waveOpenState:Boolean=false,
    var waveIsHave:Boolean=false//面板支持波扩展时为true，否则为false
){

    /**
     * Reads fixed two-character hex pairs at positions 8 to 17, so realData needs at least 18
     * characters. Returns this for chaining.
     */
    fun setGatewayData(realData: String=""): SwitchWaveBean {

    val isHave = realData.substring(8, 10)
    // Only an exact "01" counts as true; "00" or any other pair gives false.
    this.waveIsHave =isHave == "01"

    val stateOpenS = realData.substring(10, 12)
    this.waveOpenState = stateOpenS =="01"
    //波延时
    val durationStr = realData.substring(12, 14)
        // Each pair is hex, as toWaveDataString writes it.
        this.seek_durationVat = Integer.parseInt(durationStr, 16)
    //波距离
    val distanceStr = realData.substring(14, 16)
        // A pair such as "0A" parses to 10.
        this.seek_distanceVat = Integer.parseInt(distanceStr, 16)
    //亮度
    val brightnessStr = realData.substring(16, 18)
        this.seek_brightnessVat = Integer.parseInt(brightnessStr, 16)

        return this
    }

    fun setLocalData(localSwitchBean: LocalSwitchBean): SwitchWaveBean {
        // Support comes from the device type, not from the stored wave bean.
        this.waveIsHave =(localSwitchBean.extDeviceType==FULL_FUNCTION_TYPE)
        this.waveOpenState=localSwitchBean.switchWaveBean.waveOpenState
        this.seek_durationVat=localSwitchBean.switchWaveBean.seek_durationVat
        this.seek_distanceVat=localSwitchBean.switchWaveBean.seek_distanceVat
        this.seek_brightnessVat=localSwitchBean.switchWaveBean.seek_brightnessVat
        return this
    }


    fun toWaveDataString():String{
        // Field order matches the gateway string from position 10 onward.
        return (if (waveOpenState) "01" else "00") + ByteUtils.formatHexString(this.seek_durationVat) + ByteUtils.formatHexString(this.seek_distanceVat) + ByteUtils.formatHexString(this.seek_brightnessVat)
    }
}
