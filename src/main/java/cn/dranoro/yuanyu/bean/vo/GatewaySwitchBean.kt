/*
 * Carries a name, a flag and a last mac as a Parcelable, written and read in the same field order.
 */
package cn.dranoro.yuanyu.bean.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 网关列表
 */
data class GatewaySwitchBean(
    var switchName: String,
    var isSwitchOff: Boolean,
    var lastMac: String
) : Parcelable {
    /**
     * Reads string, flag byte, string, matching writeToParcel; a nonzero byte means true and a
     * null string throws at !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(switchName)
        parcel.writeByte(if (isSwitchOff) 1 else 0)
        parcel.writeString(lastMac)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable machinery looks up CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<GatewaySwitchBean> {
        override fun createFromParcel(parcel: Parcel): GatewaySwitchBean {
            return GatewaySwitchBean(parcel)
        }

        override fun newArray(size: Int): Array<GatewaySwitchBean?> {
            return arrayOfNulls(size)
        }
    }
}
