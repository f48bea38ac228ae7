/*
 * Abstract base for requests that subclasses complete with execution, response class, command id
 * and service type. serialize writes a packet carrying only traceId.
 */
package ktv.protocol

abstract class BaseRequest {
    var traceId: String = ""

    abstract fun execute()

    abstract fun getResponseClass(): Class<*>?

    abstract fun getCmdId(): Int

    abstract fun getServiceType(): Int

    fun serialize(bs: ByteSink) {
        val pb = PacketBuilder()
        pb.setTraceId(traceId)
        val packet = pb.build()
        bs.write(packet)
    }
}
