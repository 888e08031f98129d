@file:JvmName("LocalSwitchBeanKt")

package cn.dranoro.yuanyu.entity

/**
 * These are the values of LocalSwitchBean.extDeviceType, which defaults to 1.
 */
const val FULL_FUNCTION_TYPE: Byte = 1
const val SINGLE_FIRE_TYPE: Byte = 2
const val ZERO_FIRE_SECTION_TYPE: Byte = 3
const val LITHIUM_BATTERY_TYPE: Byte = 4
const val SECTION_FUNCTION_TYPE: Byte = 5
const val ZERO_FIRE_NOT_WAVE_TYPE: Byte = 6
