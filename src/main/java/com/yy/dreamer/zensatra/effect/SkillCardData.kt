/*
 * Wraps a received gift with its count and optional expand data. From these it derives the card
 * value, the matching effect tier and the sender, receiver and channel ids. The card value is the
 * price of the pricing entry of type 68 multiplied by count. Every getter recomputes its result,
 * and each call to level or getMp4Url re-sorts the effect list. Ids fall back to 0, and receivers
 * to an empty list, when expand or its fields are null.
 */
package com.yy.dreamer.zensatra.effect

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.gift.buss.bean.CCSendGiftExpand
import com.solvario.giftlib.core.bean.giftCoverUrl
import com.yy.mobile.util.log.Logger
import org.json.JSONObject
import tv.athena.gift.core.giftapi.bean.GiftInfo

data class SkillCardData(
    val gift: GiftInfo,
    val count: Int = 1,
    val expand: CCSendGiftExpand?,
) {

    fun getCardValue(): Long {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getCardValue"))
        val pricingList = gift.pricingList
        if (pricingList.isNullOrEmpty()) {
            return 0
        }
        //取 type == 68 的价格
        val firstOrNull = gift.pricingList.firstOrNull { it.type == 68 }
        // For example, a matching price of 10 with count 3 gives 30; with no type-68 entry the
        // result is 0.
        return (firstOrNull?.price ?: 0) * count
    }

    val coverUrl: String get() {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getCoverUrl"))
        return giftCoverUrl(gift)
    }

    /**
     * 根据卡价值查找对应特效
     */
    fun getEffect(): GiftInfo.Effect {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getEffect"))
        val cardValue = getCardValue()
        val listDesc =
            gift.effectList.sortedByDescending { it.requiredValue }

        // The first effect in descending order whose requiredValue fits is chosen. With tiers 0,
        // 100 and 500 and a card value of 300, the order is 500, 100, 0 and the 100 tier wins.
        listDesc.forEach { effect ->
            if (effect.requiredValue <= cardValue) {
                return effect
            }
        }
        Logger.warn("SkillCardData", "技能卡特效等级匹配不上...")
        // This default Effect is returned when the effect list is empty or every tier needs more
        // than the card value.
        return GiftInfo.Effect()
    }

    val giftId: Int get() {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getGiftId"))
        // Returns 0 when expand or origPropId is null.
        return expand?.origPropId?.toInt() ?: 0
    }

    val level: Int get() {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getLevel"))
        return getEffect().level
    }

    fun getMp4Url(): String {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getMp4Url"))
        val effect = getEffect()
        return effect.getMp4Url()
    }

    val receiverUidList: List<Long> get() {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getReceiverUidList"))
        return expand?.receivers?.map { it.targetUid } ?: emptyList()
    }

    val senderUid: Long get() {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getSenderUid"))
        return expand?.sendUid ?: 0
    }

    val subSid: Long get() {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getSubSid"))
        return expand?.subSid ?: 0
    }

    val topSid: Long get() {
        LogInjectManager.info("Inject_SkillCardData", arrayOf("getTopSid"))
        return expand?.topSid ?: 0
    }

    override fun toString(): String {
        // Produces the gift name, then x, then the count, with no spaces.
        return gift.name + "x" + count
    }
}

/**
 * Reads the MP4 URL from the effectUrls JSON. It prefers the fullscreen_effect_mp4_v2 key and
 * falls back to fullscreen_effect_mp4 when the v2 key is absent. It returns an empty string when
 * effectUrls is blank, when neither key is present, or when parsing throws.
 */
fun GiftInfo.Effect.getMp4Url(): String {
    LogInjectManager.info("Inject_SkillCardDataKt", arrayOf("getMp4Url", this))
    return try {
        if (effectUrls.isNullOrBlank()) {
            return ""
        }
        // optString with a null fallback returns null for a missing key, which is what lets the
        // elvis operator try the older key.
        JSONObject(effectUrls).optString("fullscreen_effect_mp4_v2", null)
            ?: JSONObject(effectUrls).optString("fullscreen_effect_mp4")
    } catch (e: Exception) {
        Logger.error("GiftInfo", "getMp4Url by fullscreen_effect_mp4:", e)
        ""
    }
}
