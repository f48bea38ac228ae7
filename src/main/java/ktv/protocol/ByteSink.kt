package ktv.protocol

import java.io.ByteArrayOutputStream

/**
 * Byte buffer of the svc codec. A new sink is written to; a sink made from bytes is read from the
 * start. Numbers are little-endian; a string is a 32-bit length and its UTF-8 bytes.
 * [bytes] is everything the sink holds.
 */
class ByteSink(data: ByteArray? = null) {
    private val out = ByteArrayOutputStream().apply { data?.let { write(it) } }
    private var readAt = 0

    val bytes: ByteArray
        get() = out.toByteArray()

    fun write(data: ByteArray) {
        out.write(data)
    }

    fun writeU16(value: Int) {
        out.write(value and 0xff)
        out.write((value shr 8) and 0xff)
    }

    fun writeU32(value: Int) {
        writeU16(value and 0xffff)
        writeU16((value ushr 16) and 0xffff)
    }

    fun writeString(value: String) {
        val raw = value.toByteArray(Charsets.UTF_8)
        writeU32(raw.size)
        write(raw)
    }

    fun readU16(): Int {
        val all = bytes
        require(readAt + 2 <= all.size) { "buffer underflow at $readAt" }
        val value = (all[readAt].toInt() and 0xff) or ((all[readAt + 1].toInt() and 0xff) shl 8)
        readAt += 2
        return value
    }

    fun readU32(): Int = readU16() or (readU16() shl 16)

    fun readBytes(length: Int): ByteArray {
        val all = bytes
        require(length >= 0 && readAt + length <= all.size) { "buffer underflow at $readAt" }
        val value = all.copyOfRange(readAt, readAt + length)
        readAt += length
        return value
    }

    fun readString(): String = String(readBytes(readU32()), Charsets.UTF_8)
}
