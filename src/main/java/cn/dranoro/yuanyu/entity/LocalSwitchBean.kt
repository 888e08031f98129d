/*
 * Models one switch channel in the local list and turns it into a GatewaySwitchBean through
 * getToGatewayBean. That conversion builds the gateway id from the last six MAC hex digits
 * followed by a two-digit channel index. The class is Parcelable, but only the index, the MAC, the
 * five state flags and the device type cross the parcel; every other field comes back with its
 * default value. The top-level byte constants list the allowed extDeviceType values.
 */
package cn.dranoro.yuanyu.entity

import android.os.Parcel
import android.os.Parcelable
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.entity.vo.SwitchWaveBean

/**
 * 本地列表的model，需要进行一次转化才能转成 GatewaySwitchBean
 */
class LocalSwitchBean() : Parcelable {
    var name: String = ""
    var switchTimerOpenTime: String = ""//定时开关机
    var switchTimerCloseTime: String = ""//定时开关机
    var headPath: String = ""
    /**
     * Seven integer slots, all zero by default; this array is not written to the parcel.
     */
    var cycle: Array<Int> = Array(7) { 0 }
    var switchWaveBean: SwitchWaveBean = SwitchWaveBean()
    var extDeviceType: Byte = FULL_FUNCTION_TYPE // 设备类型，取值见 LocalSwitchBeanKt 中的常量

    var switchIndex: Int = 0
    var macAddress: String? = null // 条目全mac地址，插座的通道号方位最后1位
    var isSwitchCurrentState: Boolean = false
    var isSwitchTimerOpen: Boolean = false
    var isSwitchTimerClose: Boolean = false
    var bondState: Boolean = false
    var delayState: Boolean = false // 是否正在延时
    var downInentAddress: String? = null
        get() {
            // Null and empty values both read back as "", so callers never see null even though
            // the property type is nullable.
            if (field.isNullOrEmpty()){
                return ""
            }
            return field!!
        }
    var upIntentAddress: String? = null
        get() {
            if (field.isNullOrEmpty()){
                return ""
            }
            return field!!
        }
    var intentAddress: String? = null
        get() {
            if (field.isNullOrEmpty()){
                return ""
            }
            return field!!
        }

    /**
     * Pads the index to two digits: 5 gives "05" and 12 gives "12", while 100 or more gives three
     * digits.
     */
    private fun getSwitchIndexStr():String{
        return if (switchIndex<10){
            "0${switchIndex}"
        }else{
            "$switchIndex"
        }
    }


    fun getSwitchMacAddress(): String {
        // The MAC must be non-null, or !! throws, and must have at least 12 characters once colons
        // are removed. For example, "AA:BB:CC:DD:EE:FF" at index 3 becomes "DDEEFF03".
        return macAddress!!.replace(":", "").substring(6, 12) + getSwitchIndexStr()
    }

    fun getToGatewayBean(): GatewaySwitchBean {
        return GatewaySwitchBean(
            name,
            isSwitchCurrentState,
            getSwitchMacAddress()
        )
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Name, timer times,
     * headPath, cycle, the wave bean and the intent addresses keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        switchIndex = parcel.readInt()
        macAddress = parcel.readString()
        isSwitchCurrentState = parcel.readByte() != 0.toByte()
        isSwitchTimerOpen = parcel.readByte() != 0.toByte()
        isSwitchTimerClose = parcel.readByte() != 0.toByte()
        bondState = parcel.readByte() != 0.toByte()
        delayState = parcel.readByte() != 0.toByte()
        extDeviceType = parcel.readByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(switchIndex)
        parcel.writeString(macAddress)
        // Each Boolean is stored as one byte, 1 or 0, and read back as "not zero".
        parcel.writeByte(if (isSwitchCurrentState) 1 else 0)
        parcel.writeByte(if (isSwitchTimerOpen) 1 else 0)
        parcel.writeByte(if (isSwitchTimerClose) 1 else 0)
        parcel.writeByte(if (bondState) 1 else 0)
        parcel.writeByte(if (delayState) 1 else 0)
        parcel.writeByte(extDeviceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field, which the companion's name
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<LocalSwitchBean> {
        override fun createFromParcel(parcel: Parcel): LocalSwitchBean {
            return LocalSwitchBean(parcel)
        }

        override fun newArray(size: Int): Array<LocalSwitchBean?> {
            return arrayOfNulls(size)
        }
    }


}

/**
 * These are the values stored in extDeviceType, which travels through the parcel as a single byte.
 */
const val FULL_FUNCTION_TYPE: Byte = 1
const val SINGLE_FIRE_TYPE: Byte = 2
const val ZERO_FIRE_SECTION_TYPE: Byte = 3
const val LITHIUM_BATTERY_TYPE: Byte = 4
const val SECTION_FUNCTION_TYPE: Byte = 5
const val ZERO_FIRE_NOT_WAVE_TYPE: Byte = 6
