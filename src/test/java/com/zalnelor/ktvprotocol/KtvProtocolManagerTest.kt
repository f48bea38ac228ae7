/*
 * Sends sample requests through KtvProtocolApiHolder.api over the shared test proto. The proto's
 * scripted peer decodes each outgoing MobPacket, records its sid, body and sub-channel extend, and
 * answers on the same svc type with a packet built by packet(). Services are registered and the
 * peer is set before KtvProtocolManager.initialize and registerEventHandler, and only then are
 * requests made. The test then pushes a broadcast packet on KtvProtocolManager.svcType and reads
 * it from the sample broadcast channel.
 */
package com.zalnelor.ktvprotocol

import com.bratevik.api.IProtoMgr
import com.zalnelor.ktvprotocol.base.KtvPMobcli
import com.zalnelor.ktvprotocol.base.Uint16
import com.zalnelor.ktvprotocol.bean.KtvSampleRspResult
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import ktv.feedback.ClientInfo
import ktv.protocol.BaseRequest
import ktv.protocol.ByteSink
import ktv.protocol.MobPacket
import ktv.protocol.PacketBuilder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ktvtest.KtvTestHost
import protocol.ByteSource
import service.ServiceRegistry
import tv.athena.live.channel.IChannelService

/**
 * Requests and broadcasts through KtvProtocolManager, the way KtvInitHelper starts it, with the
 * svc channel's far end played by a peer that answers from what it receives.
 */
@RunWith(RobolectricTestRunner::class)
class KtvProtocolManagerTest {

    class SampleRequest(private val type: Int) : BaseRequest() {
        override fun execute() {
            // The peer pops this string from the payload, so the type number shows up both in the
            // recorded body and in the reply's msg.
            traceId = "{\"type\":$type}"
        }

        override fun getResponseClass(): Class<*> = KtvSampleRspResult::class.java
        override fun getCmdId(): Int = 6188
        override fun getServiceType(): Int = 203
    }

    /**
     * Serializes a MobPacket whose head carries max and min as the command and service pair, and
     * whose payload is built from json through setTraceId.
     */
    private fun packet(max: Int, min: Int, appData: String, json: String): ByteArray {
        val packet = MobPacket()
        packet.head.max = Uint16(max)
        packet.head.min = Uint16(min)
        packet.head.appData = appData
        packet.payload = PacketBuilder().setTraceId(json).build()
        return ByteSink().also { packet.toString(it) }.bytes
    }

    @Test
    fun requestGetsTheReplyAndBroadcastsReachTheirChannel() {
        val proto = KtvTestHost.proto
        ServiceRegistry.register(IProtoMgr::class.java, proto)
        ServiceRegistry.register(IChannelService::class.java, KtvTestHost.channel)
        val seen = ArrayList<String>()
        proto.setPeer { req, channel ->
            val packet = MobPacket().apply { unString(ByteSink(req.mData)) }
            val body = ByteSource(packet.payload).popString()
            // The expected entry takes 100/200 from the channel that KtvTestHost joins, and
            // sub=200 from the ClientInfo passed to initialize.
            seen.add("${req.mSid}/${req.mSubSid} $body sub=${packet.head.extend[KtvPMobcli.KeyEnum.Subcid_Key.value]}")
            // type 2 asks for something the server cannot parse into a reply
            val reply = if (body.contains("2")) "[]" else JSONObject().put("result", 0).put("msg", "ok $body").toString()
            // The reply copies the request's appData and goes out on the request's own svc type.
            channel.deliver(req.mSvcType, packet(6188, 203, packet.head.appData, reply))
        }
        KtvProtocolManager.initialize(object : KtvCustomExtendProvider {
            override fun getKtvYYPCustomExtend() = ClientInfo(subSid = "200")
        })
        KtvProtocolManager.registerEventHandler()
        try {
            val result = runBlocking { withTimeout(5000) { KtvProtocolApiHolder.api.sampleReq(SampleRequest(1)) } }
            assertEquals("ok {\"type\":1}", result?.msg)
            assertEquals(listOf("100/200 {\"type\":1} sub=200"), seen)
            // The "[]" reply for type 2 is not a JSON object, and sampleReq returns null for it
            // rather than throwing.
            assertNull(runBlocking { withTimeout(5000) { KtvProtocolApiHolder.api.sampleReq(SampleRequest(2)) } })

            val samples = KtvProtocolApiHolder.api.registerSampleBroadcast()!!
            // A broadcast uses min 204 instead of the reply's 203 and carries an empty appData.
            proto.deliver(KtvProtocolManager.svcType, packet(6188, 204, "", "{\"uid\":7,\"nick\":\"n\"}"))
            assertEquals(7L, runBlocking { withTimeout(5000) { samples.receive() } }.uid)
        } finally {
            // The proto is shared by the whole run, so the peer is cleared even when an assertion
            // above fails.
            proto.setPeer(null)
        }
    }
}
