/*
 * Parcelable switch record holding a name, an off state, a combined MAC-and-pid string and a bind
 * flag that defaults to false.
 */
package cn.dranoro.yuanyu.entity.vo

import android.os.Parcel
import android.os.Parcelable

data class GatewaySwitchBean(
        var switchName: String,
        var isSwitchOff: Boolean,
        var macAndPid: String,
        var isBind: Boolean = false) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null string becomes empty
     * and any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(switchName)
        // Booleans are written as single bytes, 1 for true and 0 for false.
        parcel.writeByte(if (isSwitchOff) 1 else 0)
        parcel.writeString(macAndPid)
        parcel.writeByte(if (isBind) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GatewaySwitchBean> {
        override fun createFromParcel(parcel: Parcel): GatewaySwitchBean {
            return GatewaySwitchBean(parcel)
        }

        override fun newArray(size: Int): Array<GatewaySwitchBean?> {
            return arrayOfNulls(size)
        }
    }

}
