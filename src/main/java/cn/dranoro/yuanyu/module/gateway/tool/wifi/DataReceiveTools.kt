/*
 * Splits a switch status string into two-character groups and maps each group to a boolean,
 * returning null when the group count is not num.
 */
package cn.dranoro.yuanyu.module.gateway.tool.wifi

import android.util.Log

object DataReceiveTools {


    // 状态串按两个字符一组拆分，"00" 记为 true
    @Synchronized
    fun getSwitchStatus(status: String, num: Int): BooleanArray? {
        val states = BooleanArray(num)
        // For example, "0001" becomes "00 01 " and splits into ["00","01"] once the trailing empty
        // piece is dropped, so num 2 gives [true,false].
        val pairs = status
                .replace("..".toRegex(), "$0 ")
                .split(" ".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        if (pairs.size == num) {
            for (i in 0 until num) {
                states[i] = pairs[i] == "00"
            }
            return states
        }
        Log.e("DDDD", "分割长度不一")
        return null
    }
}
