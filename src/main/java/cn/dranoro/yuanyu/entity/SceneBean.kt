/*
 * Holds one scene's id, name, type, on and off timers with their weekly repeat arrays, and its
 * list of switch entries, and carries it between Android components through a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR sends Android's unparceling to that constructor. Companion helpers
 * convert a weekly repeat between one byte and an eight-entry 0/1 array, with index 0 in the
 * highest bit.
 */
package cn.dranoro.yuanyu.entity

import android.os.Parcel
import android.os.Parcelable
import cn.dranoro.yuanyu.tools.ByteTools

/**
 * Only id, type and the timer hour and minute fields have defaults, so callers must always supply
 * the name, both repeat arrays, both switch flags, switchNumber and deviceList.
 */
data class SceneBean(var sceneId: Int = 0,
                     var sceneName: String,
                     var sceneType: Int = 0,
                     var sceneTimingOnHour: Int = -1,
                     var sceneTimingOnMinute: Int = -1,
                     //周1~周日 0表示取消
                     var sceneTimingOnRepeat: IntArray,
                     var sceneTimingOnSwicth: Boolean,
                     var sceneTimingOffHour: Int = -1,
                     var sceneTimingOffMinute: Int = -1,
                     //周1~周日 0表示取消
                     var sceneTimingOffRepeat: IntArray,
                     var sceneTimingOffSwicth: Boolean,
                     var switchNumber: Int,
                     var deviceList: ArrayList<SceneSwitchBean>) : Parcelable {

    /**
     * Reads must follow writeToParcel's order exactly. A null name becomes "" and null repeat
     * arrays become empty, so an unparceled bean never holds null there. Any nonzero flag byte
     * reads back as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()?:"",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createIntArray()?: intArrayOf(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createIntArray()?: intArrayOf(),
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
        // Flags travel as a 1 or 0 byte because the Parcel constructor rebuilds them by comparing
        // the byte against 0.
        parcel.writeByte(if (sceneTimingOnSwicth) 1 else 0)
        parcel.writeInt(sceneTimingOffHour)
        parcel.writeInt(sceneTimingOffMinute)
        parcel.writeIntArray(sceneTimingOffRepeat)
        parcel.writeByte(if (sceneTimingOffSwicth) 1 else 0)
        parcel.writeInt(switchNumber)
        // Paired with readArrayList in the Parcel constructor, which uses SceneSwitchBean's class
        // loader to rebuild the entries.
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
         * Each of the first eight entries of the ByteTools result is turned into a string and
         * parsed, so each must be a single digit, or parseInt throws NumberFormatException.
         */
        fun seyRepeatHexToArray(repeatByte: Byte): IntArray {
            val repeat = ByteTools.hexToBit(ByteTools.bytesToHex(byteArrayOf(repeatByte)))
            //周1~周日 0表示取消
            val repeatArray = IntArray(8)
            repeatArray[0] = Integer.parseInt("" + repeat[0])//周一
            repeatArray[1] = Integer.parseInt("" + repeat[1])//周二
            repeatArray[2] = Integer.parseInt("" + repeat[2])//周三
            repeatArray[3] = Integer.parseInt("" + repeat[3])//周四
            repeatArray[4] = Integer.parseInt("" + repeat[4])//周五
            repeatArray[5] = Integer.parseInt("" + repeat[5])//周六
            repeatArray[6] = Integer.parseInt("" + repeat[6])//周日
            repeatArray[7] = Integer.parseInt("" + repeat[7])//无效
            return repeatArray
        }

        /**
         * Only the low bit of each entry counts, so 3 acts as 1 and 2 as 0. Example:
         * [1,0,0,0,0,0,1,0] gives 0x80 or 0x02, which is 0x82 (130). Arrays shorter than eight
         * throw.
         */
        fun seyRepeatArrayToHex(repeatArray: IntArray): Int {
            var result = 0x00
            result = result or (repeatArray[7] and 0x01)//无效
            result = result or ((repeatArray[6] and 0x01) shl 1)//周日
            result = result or ((repeatArray[5] and 0x01) shl 2)//周六
            result = result or ((repeatArray[4] and 0x01) shl 3)//周五
            result = result or ((repeatArray[3] and 0x01) shl 4)//周四
            result = result or ((repeatArray[2] and 0x01) shl 5)//周三
            result = result or ((repeatArray[1] and 0x01) shl 6)//周二
            result = result or ((repeatArray[0] and 0x01) shl 7)//周一
            return result
        }
    }
}
