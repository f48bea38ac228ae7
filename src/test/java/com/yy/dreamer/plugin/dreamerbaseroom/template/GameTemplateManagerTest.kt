/*
 * Exercises GameTemplateManager without starting a room. Its ComponentRoot has a CountingMaker as
 * maker and a component creator that throws, so any component build fails the test. Tests call
 * initTemplate and onLayoutConfigChanged in turn, then read the maker's current factories. kinds()
 * gives the set of non-position factory classes, positions() counts position factories, and adds
 * keeps a per-class total that only grows. tearDown sends a ROOM_NONE config and restores the
 * DEFAULT mask, so neither carries into the next test.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.template

import androidx.fragment.app.FragmentActivity
import app.room.components.BaseRoomComponentFactory
import app.room.components.ElvoDexComponentFactory
import app.room.components.GameComponentFactory
import com.duowan.mobile.basemedia.watchlive.template.ComponentRoot
import com.duowan.mobile.basemedia.watchlive.template.generate.EffectSeatInfo
import com.duowan.mobile.basemedia.watchlive.template.generate.RoomDetailInfoEvent
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.dreamer.plugin.game.factory.CommonComponentFactory
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory
import com.yy.mobile.dreamer.baseapi.common.MaskType
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * GameTemplateManager's rules: which factories each room type leaves on the maker, each added at
 * most once however often the template and the layout are told.
 */
@RunWith(RobolectricTestRunner::class)
class GameTemplateManagerTest {

    /** A maker that counts the adds of each factory. */
    private class CountingMaker : RoomDetailInfoEvent() {
        /**
         * Keyed by the runtime class. merge starts a class at 1 and adds 1 per add, so two adds of
         * GameComponentFactory read 2.
         */
        val adds = mutableMapOf<Class<*>, Int>()
        override fun add(factory: EffectSeatInfo) {
            adds.merge(factory.javaClass, 1, Int::plus)
            // Calling super keeps the real add, so maker.factories holds what the manager added.
            super.add(factory)
        }
    }

    private val maker = CountingMaker()
    /**
     * Throws AssertionError if the manager ever tries to build a component.
     */
    private val root = ComponentRoot(Robolectric.buildActivity(FragmentActivity::class.java).get().supportFragmentManager) { _, _ ->
        throw AssertionError("no component is created here")
    }.also { it.maker = maker }
    private val manager = GameTemplateManager()

    private fun config(type: RoomType, display: RoomDisplayType) = LayoutConfig(type.value, display, false)

    /**
     * isAssignableFrom also drops subclasses of SinglePositionComponentFactory, so kinds() holds
     * only the other factories.
     */
    private fun kinds() = maker.factories.map { it.javaClass }.filterNot { SinglePositionComponentFactory::class.java.isAssignableFrom(it) }.toSet()

    /**
     * The is check counts subclass instances too.
     */
    private fun positions() = maker.factories.count { it is SinglePositionComponentFactory }

    @After
    fun tearDown() {
        // the room ends as the host tells it, which drops the shared position factories' lists
        manager.onLayoutConfigChanged(config(RoomType.ROOM_NONE, RoomDisplayType.NONE), root)
        MaskUtil.setMaskType(MaskType.DEFAULT)
    }

    @Test
    fun voiceRoomGetsEveryFactoryOnceAndLeavesDropThem() {
        manager.initTemplate(root)
        // The second init tests that a repeated init adds nothing.
        manager.initTemplate(root)
        manager.onLayoutConfigChanged(config(RoomType.ROOM_VOICE, RoomDisplayType.PC_SKILL), root)
        // A second voice config with another display type must not add the factories again.
        manager.onLayoutConfigChanged(config(RoomType.ROOM_VOICE, RoomDisplayType.PC_MINI_GAME), root)
        val all = setOf(ElvoDexComponentFactory::class.java, GameComponentFactory::class.java,
            BaseRoomComponentFactory::class.java, CommonComponentFactory::class.java)
        assertEquals(all, kinds())
        // Each count must be exactly 1, and simpleName names the failing class.
        all.forEach { assertEquals(it.simpleName, 1, maker.adds[it]) }
        val positionCount = positions()
        // Only a lower bound is asserted. The count is kept to compare after the factories come
        // back.
        assertTrue(positionCount >= 10)

        // a love room drops the position factories and keeps the game factory
        manager.onLayoutConfigChanged(config(RoomType.ROOM_LOVE, RoomDisplayType.PC_SKILL), root)
        assertEquals(all - CommonComponentFactory::class.java, kinds())
        assertEquals(0, positions())

        // a base room drops the game factory too; a voice room brings both back, once each
        manager.onLayoutConfigChanged(config(RoomType.ROOM_BASE, RoomDisplayType.PC), root)
        // Only the PC and core factories stay on a base room.
        assertEquals(setOf(ElvoDexComponentFactory::class.java, BaseRoomComponentFactory::class.java), kinds())
        manager.onLayoutConfigChanged(config(RoomType.ROOM_VOICE, RoomDisplayType.PC_SKILL), root)
        // A repeated voice config must not add anything more.
        manager.onLayoutConfigChanged(config(RoomType.ROOM_VOICE, RoomDisplayType.PC_SKILL_VIDEO), root)
        assertEquals(all, kinds())
        assertEquals(positionCount, positions())
        // 2 means one add from the first voice layouts and one after the base room. The
        // PC_SKILL_VIDEO change added none.
        assertEquals(2, maker.adds[GameComponentFactory::class.java])
        assertEquals(2, maker.adds[CommonComponentFactory::class.java])

        // no layout config changes nothing
        manager.onLayoutConfigChanged(null, root)
        // A null config keeps the four factories from before.
        assertEquals(all, kinds())
    }

    @Test
    fun zwMaskGetsThePcAndCoreFactoriesOnly() {
        // The mask is set before initTemplate, so the manager sees ZW at its first setup.
        MaskUtil.setMaskType(MaskType.ZW)
        manager.initTemplate(root)
        assertEquals(setOf(ElvoDexComponentFactory::class.java, BaseRoomComponentFactory::class.java), kinds())
    }
}
