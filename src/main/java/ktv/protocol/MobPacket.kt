package ktv.protocol

import com.zalnelor.ktvprotocol.base.Uint16
import java.util.concurrent.atomic.AtomicLong

/**
 * One svc packet: a head (max and min command ids, the appData that pairs a reply with its request,
 * extension values) and the payload. [toString] writes it to a sink and [unString] reads it back:
 * max, min, appData, the extension count and its key/value pairs, then the payload.
 */
class MobPacket {
    class Head {
        var max: Uint16 = Uint16(0)
        var min: Uint16 = Uint16(0)
        var appData: String = ""
        val extend: MutableMap<Uint16, Any> = LinkedHashMap()

        /** Gives the packet its own appData, so that the reply can be matched to it. */
        fun prepare() {
            if (appData.isEmpty()) {
                appData = "ktv-${System.currentTimeMillis()}-${sequence.incrementAndGet()}"
            }
        }
    }

    val head = Head()
    var payload: ByteArray = ByteArray(0)

    fun toString(sink: ByteSink) {
        sink.writeU16(head.max.toInt())
        sink.writeU16(head.min.toInt())
        sink.writeString(head.appData)
        sink.writeU16(head.extend.size)
        head.extend.forEach { (key, value) ->
            sink.writeU16(key.toInt())
            sink.writeString(value.toString())
        }
        sink.writeU32(payload.size)
        sink.write(payload)
    }

    fun unString(sink: ByteSink) {
        head.max = Uint16(sink.readU16())
        head.min = Uint16(sink.readU16())
        head.appData = sink.readString()
        head.extend.clear()
        repeat(sink.readU16()) {
            val key = Uint16(sink.readU16())
            head.extend[key] = sink.readString()
        }
        payload = sink.readBytes(sink.readU32())
    }

    private companion object {
        val sequence = AtomicLong()
    }
}
