/*
 * Pairs an integer voice code with its checked state.
 */
package cn.dranoro.yuanyu.entity.vo

data class GatewayVoiceCodeCheckBean(
        var code: Int,
        var isCheck: Boolean
)
