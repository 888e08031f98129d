package cn.dranoro.yuanyu.entity.event

/**
 * eventType用于区分类型，取值见GatewayNotifyDataEventKt中的常量
 */
data class GatewayNotifyDataEvent (var data:String,var eventType:Int)
