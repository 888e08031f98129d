/*
 * Holds one scene's settings and passes them between Android components as a Parcelable. Each of
 * the timed-on and timed-off schedules has an hour, a minute, a repeat array and an enable flag,
 * and the scene also has a switch count and a device list. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order, so the two must
 * change together. CREATOR builds instances through that constructor. The companion also converts
 * a repeat byte to an eight-entry int array and back, with index 0 at the highest bit.
 */
package cn.dranoro.yuanyu.bean

import android.os.Parcel
import android.os.Parcelable

import cn.dranoro.yuanyu.tools.ByteTools

/**
 * Use:场景详情
 */
data class SceneBean(
        var sceneId: Int = 0,    //场景ID
        var sceneName: String,  //场景名字
        var sceneType: Int = 0,    //场景类型
        //定时开
        var sceneTimingOnHour: Int = -1,    //定时开 时
        var sceneTimingOnMinute: Int = -1,    //定时开 分
        var sceneTimingOnRepeat: IntArray,//定时开 重复
        var sceneTimingOnSwicth: Boolean,//定时开 开关
        //定时关
        var sceneTimingOffHour: Int = -1,    //定时关 时
        var sceneTimingOffMinute: Int = -1,    //定时关 分
        var sceneTimingOffRepeat: IntArray,//定时关 重复
        var sceneTimingOffSwicth: Boolean,//定时关 开关
        var switchNumber: Int,//开关数量
        var deviceList: ArrayList<SceneSwitchBean>//设备列表
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; each boolean comes back
     * from one byte, where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createIntArray(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createIntArray(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readArrayList(SceneSwitchBean::class.java.classLoader) as ArrayList<SceneSwitchBean>) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sceneId)
        parcel.writeString(sceneName)
        parcel.writeInt(sceneType)
        parcel.writeInt(sceneTimingOnHour)
        parcel.writeInt(sceneTimingOnMinute)
        parcel.writeIntArray(sceneTimingOnRepeat)
        // Booleans are stored as a single byte, 1 or 0, to match the byte check in the Parcel
        // constructor.
        parcel.writeByte(if (sceneTimingOnSwicth) 1 else 0)
        parcel.writeInt(sceneTimingOffHour)
        parcel.writeInt(sceneTimingOffMinute)
        parcel.writeIntArray(sceneTimingOffRepeat)
        parcel.writeByte(if (sceneTimingOffSwicth) 1 else 0)
        parcel.writeInt(switchNumber)
        // The device list is written last, so its reader in the constructor must also stay last.
        parcel.writeList(deviceList)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<SceneBean> {
        override fun createFromParcel(parcel: Parcel): SceneBean {
            return SceneBean(parcel)
        }

        override fun newArray(size: Int): Array<SceneBean?> {
            return arrayOfNulls(size)
        }
        /**
         * 重复用一个byte表示
         * 0000 0000
         * 高位表示 0    低位表示7
         * 参数repeatByte 为 0000 0000 十六进制byte
         */
        fun seyRepeatHexToArray(repeatByte: Byte):IntArray{
            // The first eight characters of repeat become the array entries in order, and each is
            // parsed as an integer, so repeat must hold at least eight single-digit characters.
            val repeat = ByteTools.hexToBit(ByteTools.bytesToHex(byteArrayOf(repeatByte)))
            return intArrayOf(
                    Integer.parseInt(""+repeat[0]),//0
                    Integer.parseInt(""+repeat[1]),//1
                    Integer.parseInt(""+repeat[2]),//2
                    Integer.parseInt(""+repeat[3]),//3
                    Integer.parseInt(""+repeat[4]),//4
                    Integer.parseInt(""+repeat[5]),//5
                    Integer.parseInt(""+repeat[6]),//6
                    Integer.parseInt(""+repeat[7]))//7
        }

        /**
         * 高位表示 0    低位表示7
         */
        fun seyRepeatArrayToHex(repeatArray:IntArray):Int{
            // Only the lowest bit of each entry counts, and entry 0 lands in bit 7 while entry 7
            // lands in bit 0. For example, [1,0,0,0,0,0,0,1] gives 0x81, or 129, and the result
            // always falls within 0 to 255.
            return repeatArray[7] and 0x01 or
                    ((repeatArray[6] and 0x01 )shl 1) or
                    ((repeatArray[5] and 0x01 )shl 2) or
                    ((repeatArray[4] and 0x01 )shl 3) or
                    ((repeatArray[3] and 0x01 )shl 4)or
                    ((repeatArray[2] and 0x01 )shl 5)or
                    ((repeatArray[1] and 0x01 )shl 6)or
                    ((repeatArray[0] and 0x01 )shl 7)
        }
    }
}
