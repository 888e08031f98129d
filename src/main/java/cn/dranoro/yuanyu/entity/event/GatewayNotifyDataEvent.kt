/*
 * Carries a gateway data string tagged with an event type; the integer constants below are the
 * type values, 112 through 119.
 */
package cn.dranoro.yuanyu.entity.event

/**
 * eventType用于区分类型，取值见GatewayNotifyDataEventKt中的常量
 */
data class GatewayNotifyDataEvent (var data:String,var eventType:Int)

const val NAME_REQUEST_TYPE = 114

const val VOICE_DELETE_REQUEST_TYPE = 117

const val VOICE_EDIT_REQUEST_TYPE = 118

const val SWITCH_LIST_NOTIFY_TYPE = 119

const val MICROWAVE_GET_TYPE = 112

const val MICROWAVE_SET_TYPE = 113

const val VOICE_ALREADY_TYPE = 116

const val SWITCH_STATE_CHANGED_TYE = 115
