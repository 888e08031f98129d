/*
 * Pairs a switch's MAC and index with its SwitchWaveBean, which is filled from a gateway string or
 * a LocalSwitchBean and joined back into one settings string.
 */
package cn.dranoro.yuanyu.entity.vo

import cn.dranoro.yuanyu.entity.LocalSwitchBean

data class GatewaySwitchWaveBean(
        var macAddress: String = "",
        var index: String = "",
        var switchWaveBean: SwitchWaveBean = SwitchWaveBean()) {

    fun setSwitchWaveBean(data: String) {
        // Drops the first 15 characters before passing the rest to the wave bean.
        switchWaveBean = switchWaveBean.setGatewayData(data.substring(15, data.length))
    }

    fun setSwitchWaveBean(data: LocalSwitchBean) {
        switchWaveBean = switchWaveBean.setLocalData(data)
    }

    fun setMacAndIndex(data: String, type: Int) {
        // Type 0x70 skips 15 characters and 0x71 skips 20; a remainder of "ABCDEF01…" gives MAC
        // "ABCDEF" and index "01", and other types change nothing.
        val substr =
                when (type) {
                    0x70 -> {
                        data.substring(15, data.length)
                    }
                    0x71 -> data.substring(20, data.length)
                    else -> ""
                }
        if (substr.isNotEmpty()) {
            macAddress = substr.substring(0, 6)
            index = substr.substring(6, 8)
        }
    }

    fun setMacAndIndex(localSwitchBean: LocalSwitchBean) {
        // A null MAC leaves both fields unchanged.
        localSwitchBean.macAddress?.let {
            macAddress = it
            index = localSwitchBean.switchIndex.toString()
        }

    }

    fun getSettingSwitchWaveData(): String {
        return macAddress + index + switchWaveBean.toWaveDataString()
    }
}
