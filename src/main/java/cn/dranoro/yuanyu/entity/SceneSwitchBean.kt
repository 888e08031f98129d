/*
 * Holds one switch's mac, name and three on/off flags, so it can be passed between Android
 * components as a Parcelable.
 */
package cn.dranoro.yuanyu.entity

import android.os.Parcel
import android.os.Parcelable

data class SceneSwitchBean(var mac : String, var name : String,var isTimeTurnOnOpen:Boolean,var isTimeTurnOffOpen:Boolean,var isSwitchOff:Boolean) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; a null string becomes empty, and
     * any nonzero byte becomes true.
     */
    constructor(source: Parcel) : this(
        source.readString()?:"",
        source.readString()?:"",
        source.readByte() != 0.toByte(),
        source.readByte() != 0.toByte(),
        source.readByte() != 0.toByte()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(mac)
        writeString(name)
        // Each Boolean is stored as one byte: 1 for true, 0 for false.
        writeByte((if(isTimeTurnOnOpen) 1 else 0).toByte())
        writeByte((if(isTimeTurnOffOpen) 1 else 0).toByte())
        writeByte((if(isSwitchOff) 1 else 0).toByte())
    }

    companion object CREATOR : Parcelable.Creator<SceneSwitchBean> {
        override fun createFromParcel(source: Parcel): SceneSwitchBean = SceneSwitchBean(source)
        override fun newArray(size: Int): Array<SceneSwitchBean?> = arrayOfNulls(size)
    }
}
