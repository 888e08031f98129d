/*
 * Pairs an integer srcId with a button name string.
 */
package cn.dranoro.yuanyu.bean

data class ButtonBean(var srcId: Int, var buttonName: String)
