/*
 * Serves the KTV HTTP paths from a localhost HttpServer: file requests are answered from the pool
 * without locking, while every other path runs under the instance's monitor, which the delayed
 * removal after a song's result also takes, so the ordered list, line scores and sing result
 * change one request at a time. Each change to the ordered list is followed by a 2630 broadcast of
 * the full list state (orders, result, config), after the 2631 or 2634 message when there is one;
 * with no svc channel, broadcasts are dropped. Replies use the envelope result 0 with msg and
 * data, or result 1 with msg. start must come before orderSong, since file URLs are built from the
 * base URL it records, which is empty until then.
 */
package ktvserver

import com.bratevik.api.ProtoMgr
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalnelor.ktvprotocol.base.Uint16
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.zalnelor.ktvprotocol.bean.SingConfig
import com.zalnelor.ktvprotocol.bean.SingResult
import com.zalnelor.ktvprotocol.bean.SongInfoVo
import com.zalnelor.ktvprotocol.bean.SoundSongData
import ktv.protocol.ByteSink
import ktv.protocol.MobPacket
import ktv.protocol.PacketBuilder
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the KTV song server, which can't be had: the HTTP API of KtvHttpApi (song pool,
 * ordered list, order, cut, remove, sing events, heartbeat) on this machine, the song files it
 * hands out (lyric, vocal and accompaniment, under files/<songId>/), and the svc broadcasts that
 * follow from each change (6188 with min 2630 list update, 2631 order, 2634 cut), sent through the
 * svc channel stand-in. The song pool and the ordered list are kept in memory. The orderer is the
 * uid of the request's YYHeader-Uid header (as the host's HTTP headers carry it).
 */
class KtvSongServer(private val svc: ProtoMgr?, private val svcType: Int = 15013) {

    /** A song of the pool with its files by name: a lyric (.xml/.lrc/.rc/.krc), the vocal track, and "acc_" accompaniment. */
    class Song(val songId: Int, val songName: String, val singer: String, val files: Map<String, ByteArray>)

    private val gson = Gson()
    private val pool = CopyOnWriteArrayList<Song>()
    private val orders = CopyOnWriteArrayList<OrderedSongInfo>()
    private val lineScores = HashMap<Long, MutableList<Int>>()
    private val nextOrderId = AtomicLong(1)
    private var singResult: SingResult? = null
    private val singConfig = SingConfig(40, 50, 10, 0, 1)
    private var server: HttpServer? = null
    private var baseUrl = ""
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "ktv-song-server").apply { isDaemon = true } }

    fun addSong(song: Song) {
        pool.add(song)
    }

    /** Starts answering on localhost:[port] under /web/ktv/ and returns that base URL. */
    fun start(port: Int): String {
        val http = HttpServer.create(InetSocketAddress("localhost", port), 0)
        http.createContext("/web/ktv/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
            }
        }
        http.start()
        server = http
        baseUrl = "http://localhost:${http.address.port}/web/ktv/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
        timer.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/web/ktv/")
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            key to URLDecoder.decode(value, "UTF-8")
        }
        val uid = exchange.requestHeaders.getFirst("YYHeader-Uid")?.toLongOrNull() ?: 0L
        if (path.startsWith("files/")) {
            val (songId, name) = path.removePrefix("files/").split("/", limit = 2)
            val bytes = pool.firstOrNull { it.songId.toString() == songId }?.files?.get(name)
            if (bytes == null) reply(exchange, 404, "text/plain", "no file".toByteArray())
            else reply(exchange, 200, "application/octet-stream", bytes)
            return
        }
        synchronized(this) {
            when (path) {
                "ambiguous/songPool" -> {
                    val keyword = query["keyword"] ?: ""
                    val songs = pool.filter { keyword.isEmpty() || it.songName.contains(keyword) || it.singer.contains(keyword) }
                        .map { SongInfoVo(it.songId, it.songName, it.singer) }
                    ok(exchange, mapOf("songInfoList" to songs))
                }
                "ambiguous/orderedList" -> ok(exchange, listState())
                "internal/orderSong" -> orderSong(exchange, query["songId"]?.toIntOrNull() ?: 0, uid)
                "internal/cutSong" -> {
                    val orderId = query["orderId"]?.toLongOrNull() ?: 0L
                    if (orders.removeIf { it.orderId == orderId }) {
                        broadcast(2634, mapOf("orderId" to orderId))
                        broadcast(2630, listState())
                        ok(exchange, null, "切歌成功")
                    } else {
                        fail(exchange, "没有这首歌")
                    }
                }
                "internal/removeSong" -> {
                    val songId = query["songId"]?.toIntOrNull() ?: 0
                    orders.removeIf { it.songId == songId && it.singerUid == uid }
                    broadcast(2630, listState())
                    ok(exchange, null)
                }
                "internal/singEvent" -> {
                    singEvent(gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java), uid)
                    ok(exchange, null)
                }
                "internal/singHeartbeat" -> ok(exchange, null)
                else -> fail(exchange, "unknown path $path", 404)
            }
        }
    }

    private fun orderSong(exchange: HttpExchange, songId: Int, uid: Long) {
        val song = pool.firstOrNull { it.songId == songId } ?: return fail(exchange, "歌曲不存在")
        fun url(name: String?) = name?.let { "${baseUrl}files/${song.songId}/$it" }
        val names = song.files.keys
        val order = OrderedSongInfo(
            nextOrderId.getAndIncrement(), song.songId, song.songName, song.singer, uid, "user$uid", "", "", 1, -1,
            SoundSongData(
                url(names.firstOrNull { !it.startsWith("acc_") && it.endsWith(".mp3") }),
                url(names.firstOrNull { it.substringAfterLast('.') in setOf("xml", "lrc", "rc", "krc") }),
                "xml",
                url(names.firstOrNull { it.startsWith("acc_") }),
                0, 0
            )
        )
        orders.add(order)
        broadcast(2631, order)
        broadcast(2630, listState())
        ok(exchange, order, "点歌成功")
    }

    /** Line scores (type 4) are kept; the end of a song (type 2) gives its result, shown for 5 s before the next song; an exit (type 3) drops the user's orders. */
    private fun singEvent(body: JsonObject, uid: Long) {
        val orderId = body.get("orderId")?.asLong ?: 0L
        when (body.get("type")?.asInt) {
            4 -> body.getAsJsonObject("eventData")?.getAsJsonObject("lastLineScoreMap")?.entrySet()?.forEach {
                lineScores.getOrPut(orderId) { ArrayList() }.add(it.value.asInt)
            }
            2 -> {
                val scores = lineScores.remove(orderId) ?: emptyList<Int>()
                val score = if (scores.isEmpty()) 0.0 else scores.average()
                val level = when {
                    score >= 90 -> "S"
                    score >= 80 -> "A"
                    score >= 60 -> "B"
                    else -> "C"
                }
                singResult = SingResult(scores.isNotEmpty(), score >= 85, String.format("%.1f", score), level,
                    if (scores.isEmpty()) "没有有效演唱" else "", 5, orderId)
                broadcast(2630, listState())
                // The finished song stays first while its result shows; after the result's
                // countdown the song and its result go, and the next song's turn begins.
                timer.schedule({
                    synchronized(this) {
                        orders.removeIf { it.orderId == orderId }
                        if (singResult?.orderId == orderId) singResult = null
                        broadcast(2630, listState())
                    }
                }, 5, TimeUnit.SECONDS)
            }
            3 -> {
                orders.removeIf { it.singerUid == uid }
                broadcast(2630, listState())
            }
        }
    }

    private fun listState() = mapOf("songInfoList" to orders.toList(), "singResult" to singResult, "singConfig" to singConfig)

    private fun broadcast(min: Int, body: Any) {
        val channel = svc ?: return
        val packet = MobPacket()
        packet.head.max = Uint16(6188)
        packet.head.min = Uint16(min)
        packet.payload = PacketBuilder().setTraceId(gson.toJson(body)).build()
        val sink = ByteSink()
        packet.toString(sink)
        channel.deliver(svcType, sink.bytes)
    }

    private fun ok(exchange: HttpExchange, data: Any?, msg: String = "ok") =
        reply(exchange, 200, "application/json", gson.toJson(mapOf("result" to 0, "msg" to msg, "data" to data)).toByteArray())

    private fun fail(exchange: HttpExchange, msg: String, code: Int = 200) =
        reply(exchange, code, "application/json", gson.toJson(mapOf("result" to 1, "msg" to msg)).toByteArray())

    private fun reply(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
