/*
 * Bundles a mac, a name and three boolean flags into a Parcelable, whose parcel constructor reads
 * the fields in the same order writeToParcel writes them.
 */
package cn.dranoro.yuanyu.bean

import android.os.Parcel
import android.os.Parcelable

data class SceneSwitchBean(
    var mac: String,
    var name: String,
    var isTimeTurnOnOpen: Boolean,
    var isTimeTurnOffOpen: Boolean,
    var isSwitchOff: Boolean
) : Parcelable {
    /**
     * A null string throws at !!, and any nonzero flag byte reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    /**
     * Each boolean becomes one byte, 1 or 0; reordering these writes would break the parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mac)
        parcel.writeString(name)
        parcel.writeByte(if (isTimeTurnOnOpen) 1 else 0)
        parcel.writeByte(if (isTimeTurnOffOpen) 1 else 0)
        parcel.writeByte(if (isSwitchOff) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable machinery looks up this CREATOR to rebuild single instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<SceneSwitchBean> {
        override fun createFromParcel(parcel: Parcel): SceneSwitchBean {
            return SceneSwitchBean(parcel)
        }

        override fun newArray(size: Int): Array<SceneSwitchBean?> {
            return arrayOfNulls(size)
        }
    }

}
