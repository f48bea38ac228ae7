/*
 * Checks SkillCardData's value and effect-level rules and the SkillCardTaltaNia play queue without
 * starting a room. card wraps a GiftInfo and a count in data whose expand fixes sender 1,
 * receivers 2 and 3, and gift id 77. The queue test collects each onFinish callback so it can
 * release items one at a time and watch when the next one is handed out.
 */
package com.yy.dreamer.zensatra.effect

import android.os.Looper
import com.solvario.gift.buss.bean.CCSendGiftExpand
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.athena.gift.core.giftapi.bean.GiftInfo

/** The rules the skill-card effect rests on: the card's value and effect level, and the play queue. */
@RunWith(RobolectricTestRunner::class)
class SkillCardRulesTest {

    /**
     * The default pricing has two entries, but only the second field of the (68, 20) entry counts
     * toward the value. The (1, 5) entry is ignored.
     */
    private fun card(count: Int, vararg effects: GiftInfo.Effect, pricing: List<GiftInfo.Pricing> = listOf(GiftInfo.Pricing(1, 5), GiftInfo.Pricing(68, 20))) =
        SkillCardData(GiftInfo(pricingList = pricing, effectList = effects.toList()), count,
            CCSendGiftExpand(1L, listOf(CCSendGiftExpand.Receiver(2L), CCSendGiftExpand.Receiver(3L)), 10L, 11L, true, 77L))

    @Test
    fun valueIsTheSkillCardPriceTimesCountAndPicksTheHighestEffectReached() {
        val effects = arrayOf(
            GiftInfo.Effect(level = 1, requiredValue = 0),
            GiftInfo.Effect(level = 3, requiredValue = 500, effectUrls = """{"fullscreen_effect_mp4":"a.mp4"}"""),
            GiftInfo.Effect(level = 2, requiredValue = 100, effectUrls = """{"fullscreen_effect_mp4":"b.mp4","fullscreen_effect_mp4_v2":"b2.mp4"}""")
        )
        // 3 x 20 = 60 reaches only the level 1 effect, which needs 0 and has no mp4, so the URL is
        // empty.
        assertEquals(60L, card(3, *effects).getCardValue())
        assertEquals(1, card(3, *effects).level)
        assertEquals("", card(3, *effects).getMp4Url())
        // 15 x 20 = 300 passes 100 but not 500, so level 2 is chosen, and its v2 URL wins over the
        // plain one.
        assertEquals(2, card(15, *effects).level)
        assertEquals("b2.mp4", card(15, *effects).getMp4Url())
        // 25 x 20 = 500 reaches level 3. The effects are listed out of order, so the choice
        // follows requiredValue and not position in the list.
        assertEquals(3, card(25, *effects).level)
        assertEquals("a.mp4", card(25, *effects).getMp4Url())

        // no skill-card price: value 0, so only a free effect plays; no effect reached: an empty one
        assertEquals(0L, card(9, *effects, pricing = listOf(GiftInfo.Pricing(1, 5))).getCardValue())
        // Value 0 never reaches the 10 that level 4 needs, so the level is 0.
        assertEquals(0, card(9, GiftInfo.Effect(level = 4, requiredValue = 10), pricing = emptyList()).level)
        // effectUrls that are not valid JSON give an empty URL rather than an exception.
        assertEquals("", GiftInfo.Effect(effectUrls = "{broken").getMp4Url())

        val data = card(1)
        assertEquals(listOf(2L, 3L), data.receiverUidList)
        assertEquals(77, data.giftId)
        assertEquals(1L, data.senderUid)
    }

    @Test
    fun theQueuePlaysOneItemAtATimeInOrder() {
        val queue = SkillCardTaltaNia()
        val played = mutableListOf<Any?>()
        val finishes = mutableListOf<() -> Unit>()
        // The consumer records each item and stores its finish callback. The queue hands out
        // nothing more until that callback runs.
        val consumer = NewDataListener { data, onFinish -> played += data; finishes += { onFinish() } }
        queue.registerConsumer(consumer)
        queue.onReceive("a")
        queue.onReceive("b")
        queue.onReceive("c")
        // The first item arrives only after the looper runs. The later ones are handed out inside
        // the previous onFinish call, with no idle between.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>("a"), played)

        finishes.removeAt(0)()
        assertEquals(listOf<Any?>("a", "b"), played)
        finishes.removeAt(0)()
        finishes.removeAt(0)()
        assertEquals(listOf<Any?>("a", "b", "c"), played)

        // once the consumer is gone, what arrives is dropped
        queue.onReceive("d")
        queue.unregisterConsumer(consumer)
        finishes.removeAt(0)()
        // With no consumer registered, e is not delivered.
        queue.onReceive("e")
        assertEquals(listOf<Any?>("a", "b", "c", "d"), played)
    }
}
