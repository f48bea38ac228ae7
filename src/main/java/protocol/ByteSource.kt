package protocol

import ktv.protocol.ByteSink

/** Reads the values that PacketBuilder wrote into a request or broadcast body. */
class ByteSource(bytes: ByteArray) {
    private val sink = ByteSink(bytes)

    fun popString(): String = sink.readString()
}
