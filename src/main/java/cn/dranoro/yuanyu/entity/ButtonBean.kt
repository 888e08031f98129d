/*
 * Pairs an image resource id with a button label.
 */
package cn.dranoro.yuanyu.entity

data class ButtonBean(var srcId: Int, var buttonName: String)
