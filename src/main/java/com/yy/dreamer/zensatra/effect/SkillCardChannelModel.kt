/*
 * Receive-side gift interceptor. intercept passes each request to processGift, which checks
 * whether the gift is a skill card meant for the current channel. For such a gift it prefetches
 * every uncached effect MP4 and queues a SkillCardData. Every request is then passed on down the
 * chain. onJoinedChannel creates a fresh SkillCardTaltaNia queue and onLeaveChannel clears it. The
 * consumer is kept in a field so that a queue created later still receives it.
 */
package com.yy.dreamer.zensatra.effect

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.gift.buss.RoomDetailProvider
import com.solvario.gift.buss.bean.CCSendGiftRequest
import com.solvario.gift.flow.interceptor.InterceptorResult
import com.solvario.gift.flow.interceptor.receive.bean.BaseReceiveGiftRequest
import com.solvario.gift.flow.interceptor.receive.bean.GiftRecvInterceptorType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.Mp4GiftService
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.Mp4Utils
import com.yy.mobile.util.log.Logger
import interceptchain.VoiceChangerService
import recvinterceptor.ChannelMicQueueManager

/**
 * 拦截一下礼物顺序[GiftRecvInterceptorType.DATA]，拦截到后，发起获取资源，播放礼物
 */
class SkillCardChannelModel :
    ChannelMicQueueManager
{

    // Null until onJoinedChannel runs. While it is null, processGift still prefetches but the safe
    // call skips queuing the card.
    private var taltaNia: SkillCardTaltaNia? = null
    // Holds a single consumer, remembered so that a queue built by a later join can be given it.
    private var consumer: NewDataListener? = null

    /**
     * 预加载技能卡特效，并把技能卡加入播放队列。
     */
    fun processGift(chain: VoiceChangerService.Chain): InterceptorResult {
        LogInjectManager.info("Inject_SkillCardChannelModel", arrayOf("intercept", chain))
        // This unchecked cast throws if the chain carries anything other than a
        // BaseReceiveGiftRequest.
        val request = chain.request() as BaseReceiveGiftRequest
        // Only a CCSendGiftRequest carries expand. For any other request type room is null, so
        // isSkillCardGift is false and the gift just passes through.
        val request1 = request as? CCSendGiftRequest
        val room = request1?.expand
        val isSkillCardGift = room?.isSkillCard == true
        Logger.info(
            "SkillCardChannelModel",
            "intercept request ${request::class.java} isSkillCardGift:${isSkillCardGift}"
        )
        // Gifts that fail this check are only logged here. They still reach chain.process below.
        if (!isSkillCardGift || room == null || !room.isInCurrentChannel) {
            Logger.warn(
                "SkillCardChannelModel",
                "onProcessEffect single is not current channel or not SkillCardGift"
            )
        } else {
            val gift = request.giftInfo
            gift.effectList.forEach { effect ->
                //预加载，不考虑哪个mp4会播放
                if (effect.getMp4Url().isNotBlank() && Mp4Utils.findCached(effect.getMp4Url()) == null) {
                    // When no Mp4GiftService is available, getDartsNullable yields null and the
                    // prefetch is silently skipped.
                    DartsApi.getDartsNullable(Mp4GiftService::class.java)?.apply {
                        this.prefetch(
                            effect.getMp4Url(),
                            gift.propsId, gift.name
                        )
                    }
                }
            }
            taltaNia?.onReceive(
                SkillCardData(request.giftInfo, request.giftCount, room)
            )
        }
        // Both branches end here, so the interceptor never stops the chain; it only observes and
        // enqueues.
        return chain.process(request) as InterceptorResult
    }

    fun onJoinedChannel() {
        LogInjectManager.info("Inject_SkillCardChannelModel", arrayOf("onJoinedChannel"))
        RoomDetailProvider.register(this)
        // Each join builds a new queue. Attaching the stored consumer means a consumer registered
        // before joining still receives cards.
        val queue = SkillCardTaltaNia().apply {
            consumer?.let {
                registerConsumer(it)
            }
        }
        taltaNia = queue

    }

    fun onLeaveChannel() {
        LogInjectManager.info("Inject_SkillCardChannelModel", arrayOf("onLeaveChannel"))
        taltaNia?.clear();
        RoomDetailProvider.unregister(this)
    }

    fun registerConsumer(consumer: NewDataListener){
        LogInjectManager.info("Inject_SkillCardChannelModel", arrayOf("registerConsumer", consumer))
        Logger.debug("SkillCardChannelModel","registerConsumer $consumer");
        this.consumer = consumer;
        // If a queue already exists it gets the consumer now; otherwise the next onJoinedChannel
        // attaches it.
        taltaNia?.registerConsumer(consumer)
    }

    fun unregisterConsumer(consumer: NewDataListener){
        LogInjectManager.info("Inject_SkillCardChannelModel", arrayOf("unregisterConsumer", consumer))
        Logger.debug("SkillCardChannelModel","unregisterConsumer $consumer");
        taltaNia?.unregisterConsumer(consumer);
        // The identity check keeps the stored consumer when a different listener is unregistered.
        if (this.consumer === consumer) this.consumer = null;
    }

    override fun release() {
        LogInjectManager.info("Inject_SkillCardChannelModel", arrayOf("release"))
        Logger.info("SkillCardChannelModel", "收礼拦截器 release")
    }

    override fun   type(): GiftRecvInterceptorType {
        LogInjectManager.info("Inject_SkillCardChannelModel", arrayOf("type"))
        return GiftRecvInterceptorType.DATA
    }

    // This is the entry point called by the chain; all of the work happens in processGift.
    override fun intercept(chain: VoiceChangerService.Chain): Any? {
        LogInjectManager.info("Inject_SkillCardChannelModel", arrayOf("intercept", chain))
        return processGift(chain)
    }
}
