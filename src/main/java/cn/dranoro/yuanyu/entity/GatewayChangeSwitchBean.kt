/*
 * Wraps a gateway switch with a flag that marks whether it was changed.
 */
package cn.dranoro.yuanyu.entity

import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean

data class GatewayChangeSwitchBean(
    var switchBean: GatewaySwitchBean, var isChanged: Boolean
)
