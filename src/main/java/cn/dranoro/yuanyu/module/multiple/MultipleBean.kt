/*
 * Holds one switch team: its number, a switch count and the switches in it. It is Parcelable so it
 * can be passed between activities as an Intent extra.
 */
package cn.dranoro.yuanyu.module.multiple

import android.os.Parcel
import android.os.Parcelable

import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean

data class MultipleBean(
        var teamNum: Int,
        var switchNum: Int,
        var multipleTeam: ArrayList<GatewaySwitchBean>) : Parcelable{
    /**
     * Reads the fields in the same order writeToParcel writes them (two ints, then the list); if
     * the two orders differ, the fields are swapped or misread.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readArrayList(GatewaySwitchBean::class.java.classLoader) as ArrayList<GatewaySwitchBean>) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(teamNum)
        parcel.writeInt(switchNum)
        parcel.writeList(multipleTeam)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MultipleBean> {
        override fun createFromParcel(parcel: Parcel): MultipleBean {
            return MultipleBean(parcel)
        }

        override fun newArray(size: Int): Array<MultipleBean?> {
            return arrayOfNulls(size)
        }
    }

}
