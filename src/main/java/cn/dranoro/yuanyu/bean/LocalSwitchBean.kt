/*
 * Holds one switch's state, timers, seven-day cycle, wave settings and extension device type, with
 * nullable text fields whose getters return an empty string instead of null. getSwitchMacAddress
 * joins part of the MAC address with the padded switch index.
 */
package cn.dranoro.yuanyu.bean

class LocalSwitchBean {
    //蓝牙MAC地址
    var macAddress: String? = null
    //开关索引
    var switchIndex: Int = 0
    /**
     * The backing field can stay null; only reads turn null or empty into "".
     */
    var name: String? = null
        get() = if (field != null && field!!.isNotEmpty()) field else ""

    //开关当前状态
    var isSwitchCurrentState = false
    //开关定时打开
    var isSwitchTimerOpen = false
    //开关定时关闭
    var isSwitchTimerClose = false
    //开关定时打开时间
    var switchTimerOpenTime: String? = null
        get() = if (field.isNullOrEmpty()) "" else field
    //开关定时关闭时间
    var switchTimerCloseTime: String? = null
        get() = if (field.isNullOrEmpty()) "" else field
    //开关入网中
    var bondState = false
    //是否开启倒计时
    var delayState = false
    //星期
    var cycle = Array(7) { 0 }

    //是否获取过波形信息
    var isGetWaveInfo = false
    //是否打开了波形
    var waveOpenState = false
    //波形间隔
    var seek_distanceVat = 0
    //波形亮度
    var seek_brightnessVat = 0
    //波形长度
    var seek_durationVat = 0

//    0x00:长警器
//    0x01:三位插排
//    0x02:指示灯
//    0x03:空气检测
//    0x04~0xff保留备用
    //拓展口设备(默认三位插排)
    var extDeviceType: Byte = 0x01
    var intentAddress: String? = null
        get() = if (field != null && field!!.isNotEmpty()) field else ""
    var upIntentAddress: String? = null
        get() = if (field != null && field!!.isNotEmpty()) field else ""
    var downInentAddress: String? = null
        get() = if (field != null && field!!.isNotEmpty()) field else ""
    var headPath: String? = null
        get() = if (field != null && field!!.isNotEmpty()) field else ""

    /**
     * Pads single-digit indexes to two digits, so 5 becomes "05"; 10 and above are unchanged.
     */
    private fun getSwitchIndexStr(): String {
        return if (switchIndex < 10) "0$switchIndex" else switchIndex.toString()
    }

    /**
     * 净化过的开关蓝牙Mac地址
     */
    fun getSwitchMacAddress(): String {
        // Strips colons and keeps characters 6 to 11, so "AA:BB:CC:DD:EE:FF" with index 3 gives
        // "DDEEFF03"; a null address, or one shorter than 12 characters after stripping, throws.
        return "${macAddress!!.replace(":", "").substring(6, 12)}${getSwitchIndexStr()}"
    }
}
