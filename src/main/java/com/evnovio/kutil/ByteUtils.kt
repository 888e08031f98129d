/*
 * Byte array helpers for merging arrays, turning bytes into unsigned ints, two-digit hex text or
 * bit lists, splitting a byte stream wherever a given head byte appears, and packing booleans into
 * one byte. Every function sits on the companion object and keeps no state, so calls can come in
 * any order; both splitting functions build each piece through byteList2ByteArray.
 */
package com.evnovio.kutil

import java.util.ArrayList

class ByteUtils {
    companion object {
        //用System.arraycopy合并多个数组
        fun sysByteMerge(srcArrays: Array<ByteArray>): ByteArray {
            // The first pass totals all sizes so the result is allocated once, e.g. arrays of 2
            // and 3 bytes give 5.
            var len = 0
            srcArrays.forEach {
                len += it.size
            }
            val destArray = ByteArray(len)
            // len is reused here as the write offset into destArray.
            len = 0
            srcArrays.forEach {
                System.arraycopy(it, 0, destArray, len, it.size)
                len += it.size
            }
            return destArray
        }

        //数据按字节存储转无符号整形list
        fun formatIntList(data: ByteArray, size: Int): IntArray {
            // The result is indexed by data position, so size must be at least data.size; slots
            // past the data stay 0.
            val ret = IntArray(size)
            for (i in 0 until data.size) {
                ret[i] = data[i].toInt()
                // The mask drops sign extension, so byte -1 becomes 255 instead of -1.
                ret[i] = (ret[i].and(0xff))  //变成无符号整形
            }
            return ret
        }

        //格式化16进制显示
        fun formatHexStringList(data: ByteArray): List<String> {
            val ret = ArrayList<String>(data.size)
            for (i in 0 until data.size) {
                var temp = Integer.toHexString(data[i].toInt().and(0x0000000FF))
                // Pads to two digits, e.g. 0x0A gives "a", which becomes "0a".
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                ret.add(temp)
            }
            return ret
        }

        //格式化16进制显示
        fun formatHexString(data: ByteArray?, addSpace: Boolean): String? {
            // Null or empty input yields null rather than an empty string.
            if (data == null || data.size < 1) return null
            val stringBuilder = StringBuilder()
            for (i in data.indices) {
                var temp = Integer.toHexString(data[i].toInt().and(0x000000FF))
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                stringBuilder.append(temp)
                if (addSpace) stringBuilder.append(" ")
            }
            // trim removes the space left after the last byte.
            return stringBuilder.toString().trim()
        }

        //从头字节切割并格式化16进制显示
        fun tempFormatHexString(head: String, data: ByteArray?) : ArrayList<ArrayList<String>>? {
            if (data == null || data.size == 0) return null
            var tempList: ArrayList<String> = ArrayList()
            val retList: ArrayList<ArrayList<String>> = ArrayList()
            for (i in data.indices) {
                var temp = Integer.toHexString(data[i].toInt().and(0x000000FF))
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                // head is matched as lowercase two-digit text, so "aa" matches but "AA" never
                // does; i != 0 stops a leading head byte from closing an empty first group.
                // Example: head "aa" and bytes aa 01 aa 02 give [aa, 01] and [aa, 02].
                if (temp == head && i != 0) {
                    // A copy is added because tempList is cleared and refilled right after.
                    retList.add(ArrayList(tempList))
                    tempList.clear()
                }
                tempList.add(temp)
            }
            // The last group is always added, even when no head byte was found.
            retList.add(ArrayList(tempList))
            return retList
        }

        //从头字节分割数组
        fun separateTempByteArray(head: String, data: ByteArray?): ArrayList<ByteArray>? {
            if (data == null || data.size == 0) return null
            var tempList: ArrayList<Byte> = ArrayList()
            val retList: ArrayList<ByteArray> = ArrayList()
            for (i in data.indices) {
                var temp = Integer.toHexString(data[i].toInt().and(0x000000FF))
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                // Same split rule as tempFormatHexString, but each piece keeps the raw bytes.
                if (temp == head && i != 0) {
                    retList.add(byteList2ByteArray(tempList))
                    tempList.clear()
                }
                tempList.add(data[i])
            }
            retList.add(byteList2ByteArray(tempList))
            return retList
        }

        //解析成位,解析后倒序
        fun ByteArray.toBinaryBooleanList(): List<Boolean> {
            val retList = ArrayList<Boolean>()
            for (byte in this) {
                val temp = Integer.toBinaryString(byte.toInt().and(0x000000FF))
                val s: StringBuilder = StringBuilder(temp)
                // Pads to 8 bits, e.g. 5 gives "101", which becomes "00000101".
                val offset = 8 - s.length
                for (i in 0 until offset) {
                    s.insert(0, '0')
                }
                // Each byte's bit string is also printed to standard output.
                println(s.toString())
                // Bits are added highest first, so byte 0x80 gives true and then seven false.
                for (item in s) {
                    retList.add(item == '1')
                }
            }
            return retList
        }

        //数组转换
        fun byteList2ByteArray(byteList: List<Byte>): ByteArray {
            val retByteArray = ByteArray(byteList.size)
            for (i in 0 until byteList.size) {
                retByteArray[i] = byteList[i]
            }
            return retByteArray
        }


        //boolean 类型转 byte 类型转换
        fun boolean8BitToByte(booleanArray: ArrayList<Boolean>): Byte {
            // Entry at index n sets bit n, so [true, false, true] gives 1 or 4 = 5; toByte keeps
            // only the low eight bits.
            return booleanArray.mapIndexed { index, item -> if (item) 1 shl index else 0 shl index
            }.fold(0) { acc, i -> i or acc }.toByte()
        }
    }


}
