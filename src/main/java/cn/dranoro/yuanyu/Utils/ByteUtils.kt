/*
 * Converts between raw byte arrays and several other forms: lowercase hex text, unsigned int
 * arrays, bit lists and packed bytes. The converters mask each byte with 0xFF, so they read it as
 * 0..255 rather than as a signed value, and they pad hex output to two digits. The two splitting
 * helpers cut a byte stream before each byte whose hex text equals a given header. The list-based
 * splitter packs each segment with byteList2ByteArray. All members are stateless functions on the
 * companion object, so they can be called in any order.
 */
package cn.dranoro.yuanyu.Utils

class ByteUtils {
    companion object {
        /**
         * The total length is computed first so the result is allocated once. Each array is then
         * copied in order at a running offset, so [1,2] and [3] give [1,2,3]. An empty input gives
         * an empty array.
         */
        fun sysByteMerge(srcArrays: Array<ByteArray>): ByteArray {
            //计算总长度
            val length = srcArrays.sumBy {
                it.size
            }

            val destArray = ByteArray(length)
            //偏移量
            var destPos = 0

            srcArrays.forEach {
                System.arraycopy(it, 0, destArray, destPos, it.size)
                destPos += it.size
            }
            return destArray
        }

        /**
         * size must be at least data.size or the loop throws. Any extra slots stay 0. A byte of -1
         * becomes 255.
         */
        fun formatIntList(data: ByteArray,size: Int): IntArray{
            var datalist: IntArray = IntArray(size)
            for(i in 0 until data.size){
                datalist[i] = data[i].toInt()
                datalist[i] = (datalist[i] and 0xFF)
            }
            return datalist
        }

        /**
         * Each byte becomes one two-character entry, so 0x0A gives "0a" and -1 gives "ff".
         */
        fun formatHexStringList(data:ByteArray):List<String>{
            var ls= mutableListOf<String>()
            for(i in 0 until data.size){
                var x=Integer.toHexString(data[i].toInt() and 0xff)
                if(x.length==1){x="0$x"}
                ls.add(x)
            }
            return ls
        }

        /**
         * Null or empty input gives null rather than "". With addSpace, the trailing space is
         * trimmed, so [0x0A, 0xFF] gives "0a ff".
         */
        fun formatHexString(data: ByteArray?, addSpace: Boolean): String? {
            if(data == null || data.isEmpty()){return null}
            var sb: StringBuilder = StringBuilder()
            for(i in data){
                var x: String = Integer.toHexString(i.toInt() and 0xff)
                if(x.length == 1){
                    x="0$x"
                }
                sb.append(x)
                if(addSpace){
                    sb.append(" ")
                }
            }
            return sb.toString().trim()
        }

        /**
         * The byte is masked before conversion, so -1 gives "ff" and 5 gives "05".
         */
        fun formatHexString(data:Byte?) : String?{
            if(data==null){
                return null
            }else {
                val sb: StringBuilder = StringBuilder()
                val x: String = Integer.toHexString(data.toInt() and 0xff)
                sb.append(x)
                return if(x.length == 1){
                    ("0$x").trim()
                }else {
                    sb.toString().trim()
                }
            }
        }

        /**
         * Only the low 8 bits are kept, so 0x1A5 gives "a5".
         */
        fun formatHexString(data:Int?) : String?{
            if(data==null){
                return null
            }else {
                val sb: StringBuilder = StringBuilder()
                val x: String = Integer.toHexString(data and 0xff)
                sb.append(x)
                return if(x.length == 1){
                    ("0$x").trim()
                }else {
                    sb.toString().trim()
                }
            }
        }

        /**
         * A new group starts at every byte whose hex equals head, except at index 0. head must be
         * lowercase two-digit hex to ever match. With head "aa", the bytes aa 01 aa 02 give
         * [[aa,01],[aa,02]]. Bytes before the first header form their own group.
         */
        fun tempFormatHexString(head: String, data: kotlin.ByteArray?): ArrayList<ArrayList<String>>?{
            if(data==null||data.isEmpty())return null
            var temp = arrayListOf<String>()
            var contain = arrayListOf<ArrayList<String>>()
            for(i in 0 until data.size){
                var x: String = Integer.toHexString(data[i].toInt() and 0xff)
                if(x.length == 1){
                    x="0$x"
                }
                if(x==head&&i!=0){
                    // The list is copied and then replaced, so the stored group is not changed by
                    // later adds.
                    contain.add(ArrayList(temp))
                    temp= arrayListOf()
                }
                temp.add(x)
            }
            contain.add(temp)
            return contain
        }

        /**
         * Uses the same split rule as tempFormatHexString, but each segment keeps the original
         * bytes instead of hex text.
         */
        fun separateTempByteArray(head: String,data: kotlin.ByteArray?):ArrayList<kotlin.ByteArray>?{
            if(data==null||data.isEmpty())return null
            var temp= mutableListOf<Byte>()
            var contain = arrayListOf<ByteArray>()
            for(i in 0 until data.size){
                var x: String = Integer.toHexString(data[i].toInt() and 0xff)
                if(x.length == 1){
                    x="0$x"
                }
                if(x==head&&i!=0){
                    contain.add(byteList2ByteArray(temp))
                    temp= mutableListOf()
                }
                temp.add(data[i])
            }
            contain.add(byteList2ByteArray(temp))
            return contain
        }

        /**
         * 二进制字符串 按顺序转换boolean
         */
        fun kotlin.ByteArray.toBinaryBooleanList(): List<Boolean> {
            val data = this
            return ArrayList<Boolean>().apply {
                data.forEach {
                    // Each byte is written in base 2 and left-padded to 8 digits. The digits are
                    // emitted most significant bit first, so 0x05 gives five false values and then
                    // true, false, true.
                    var str = String.format("%s", Integer.toString(it.toInt() and 0xFF, 2))
                    val sb: StringBuilder = StringBuilder(str)
                    repeat(8 - sb.length) {
                        sb.insert(0, '0')
                    }
                    str = sb.toString()
                    // Each padded binary string is also printed to standard output.
                    println(str)
                    sb.forEach {
                        this.add(it == '1')
                    }
                }
            }
        }

        fun byteList2ByteArray(byteList: kotlin.collections.MutableList<Byte>):kotlin.ByteArray{
            val bytes = ByteArray(byteList.size)
            (0 until byteList.size).forEach {
                bytes[it] = byteList[it]
            }
            return bytes
        }

        /**
         * Element i sets bit i, so the first element is the least significant bit, the reverse of
         * toBinaryBooleanList. For example, [true,false,true] gives 5. With more than 8 elements,
         * toByte keeps only the low 8 bits.
         */
        fun boolean8BitToByte(booleanArray: ArrayList<Boolean>): Byte {
            var bt = 0
            (0 until booleanArray.size).forEach {
                bt = bt or if (booleanArray[it]) 1.shl(it) else 0.shl(it)
            }
            return bt.toByte()
        }

        /**
         * 翻译自定义名称
         */
        fun getSwitchName(dataStr: String): String{
            var buffer = StringBuffer()
            // Spaces are removed, then the text is cut into two-character tokens, so "4e 2d 00"
            // becomes ["4e","2d","00"].
            var originalData = dataStr.replace(" ".toRegex(),"")
                .replace("..".toRegex(), "$0 ").split(" ".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            var i = 0
            while(i < originalData.size){
                val s = Integer.parseInt(originalData[i],16)
                // 值>=78时与下一字节合成一个字符编码
                if(s>=78){
                    // The two tokens are joined into one four-digit hex code. "4e" parses to 78,
                    // so "4e" followed by "2d" becomes the char with code 0x4E2D. ++i consumes the
                    // second token.
                    buffer.append(Integer.parseInt(originalData[i] + originalData[++i],16).toChar())
                }else{
                    // A value from 0 to 77 is appended as its decimal digits. The zero padding at
                    // the end is trimmed below; a 0 inside the name stays.
                    buffer.append("" + s.toString())
                }
                i++
            }
            return buffer.toString().trimEnd('0')
        }

        /**
         * The target length is byteCount*2 hex digits, so "1a" with byteCount 3 gives "1a0000".
         */
        fun hexStringAddZero(hexString: String,byteCount: Int): String{
            var s = hexString
            // Appends "00" until the text is byteCount bytes long in hex. Text that is already longer is
            // left as it is.
            while(s.length < byteCount * 2){
                s += "00"
            }
            return s
        }
    }
}
