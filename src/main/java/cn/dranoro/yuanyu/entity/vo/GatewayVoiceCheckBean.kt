/*
 * Pairs a GatewaySwitchBean with whether it is checked in a selection.
 */
package cn.dranoro.yuanyu.entity.vo

data class GatewayVoiceCheckBean(
        var data: GatewaySwitchBean,
        var isCheck:Boolean
)
