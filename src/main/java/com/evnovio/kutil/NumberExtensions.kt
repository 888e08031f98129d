package com.evnovio.kutil

import java.nio.ByteBuffer

// Int 轉 ByteArray
// 因為 kotlin 沒有分 整數還是無號整數
// 又Long 是8byte  Int是4byte

fun Int.toBytes(): ByteArray{
    // Writes four bytes big-endian, ByteBuffer's default order, so 1 becomes [0, 0, 0, 1].
    return ByteBuffer.allocate(Int.SIZE_BYTES).putInt(this).array()
}
//把ByteArray轉換成Int
fun ByteArray.toInt ()  : Int{
    val buffer = ByteBuffer.wrap(this)
    // Reads only the first four bytes big-endian; fewer than four throws BufferUnderflowException.
    return buffer.int
}

fun Int.getUnsignedLong(): Long {
    // Masks off sign extension so -1 gives 4294967295 rather than -1.
    return this.toLong() and 0x00000000FFFFFFFFL
}
