/*
 * Event carrying a switch state change as a single data string.
 */
package cn.dranoro.yuanyu.entity.event

data class SwitchStateChangeEvent(var data: String)
