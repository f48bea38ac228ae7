/*
 * Decompresses a zlib-format byte array through InflaterInputStream and decodes the whole result
 * as text in the given charset.
 */
package com.zalnelor.ktvlib.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.InflaterInputStream

/**
 * 解压工具类，把压缩的字节流解压为文件内容
 */
object InflateDecoder {

    fun inflateToString(data: ByteArray?, charset: Charset?): String {
        // 创建一个Inflater输入流，它将自动解压输入流
        var inflaterInputStream = InflaterInputStream(ByteArrayInputStream(data))
        var outputStream = ByteArrayOutputStream()
        // Reads in 8 KB chunks and appends each chunk to the growing output until read stops
        // returning a positive count.
        val buffer = ByteArray(8192)
        var bytesRead: Int
        // 读取解压后的数据并写入到outputStream
        while (inflaterInputStream.read(buffer).also { bytesRead = it } > 0) {
            outputStream.write(buffer, 0, bytesRead)
        }
        // The charset must be non-null because the conversion below asserts it.
        val decompressedData: ByteArray = outputStream.toByteArray()
        // 将解压后的字节数组转换为字符串
        return String(decompressedData, charset!!)
    }



}
