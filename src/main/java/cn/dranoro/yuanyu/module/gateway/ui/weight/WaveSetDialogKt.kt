/*
 * Type codes passed to WaveSetDialog.notifyDialog to choose its top and bottom labels.
 */
package cn.dranoro.yuanyu.module.gateway.ui.weight

const val LIGHT_TYPE = 333
const val DISTANCE_TYPE = 444
