package ktv.protocol

/** Builds a request body: the JSON text that the request keeps in traceId, as one codec string. */
class PacketBuilder {
    private var traceId: String = ""

    fun setTraceId(traceId: String): PacketBuilder {
        this.traceId = traceId
        return this
    }

    fun build(): ByteArray {
        val sink = ByteSink()
        sink.writeString(traceId)
        return sink.bytes
    }
}
