/*
 * Starts a room activity, then drives a WelcomeComponentFactory built over a test finder through
 * resetComponent, passing a layout config and the component root's maker. The finder records each
 * config it gets and returns two component classes only for the PC_SKILL display type, so the root
 * should gain just the one class with a registered wrapper. Each test snapshots the root's
 * component keys before the factory runs and compares against that snapshot, which isolates what
 * the factory placed or removed from what the room started with.
 */
package com.yy.dreamer.plugin.game.factory

import host.ClosesRooms
import android.content.Intent
import android.os.Bundle
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseEnterEffectGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import welvemex.wrapper.HandGenerateWrapper

/**
 * A position factory as the plug-in writes them (see app/componentfactory), started in the host's
 * room: the maker gets the finder's component list for the layout config, less the classes that
 * have no wrapper, and the root creates it into the wrapper's container.
 */
@RunWith(RobolectricTestRunner::class)
class SinglePositionComponentFactoryTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * Only WelcomeComponent gets a wrapper in initParams; UnwrappedComponent is returned by the
     * finder but has none, so the factory must leave it out.
     */
    class WelcomeComponent : ChannelComponent()
    class UnwrappedComponent : ChannelComponent()

    /**
     * The bound config class and CONTAINER_ID here are the ones the placement assertions look for;
     * createInstance hands the incoming Bundle to the new component as its arguments.
     */
    class WelcomeComponentWrapper : HandGenerateWrapper<WelcomeComponent>(
        BaseEnterEffectGameContainerConfig::class.java, InitLevel.HIGHT.value, CONTAINER_ID) {
        override fun createInstance(arg: Bundle?): ChannelComponent = WelcomeComponent().apply { arguments = arg }
    }

    class WelcomeComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {
        /**
         * Returns the same config class the wrapper names, so factory and wrapper point at one
         * container config.
         */
        override fun getBindClass(): Class<*> = BaseEnterEffectGameContainerConfig::class.java

        override fun initParams() {
            // The base setup runs first, and this factory's wrapper is registered on top of it.
            super.initParams()
            registerWrappers(WelcomeComponent::class.java, WelcomeComponentWrapper::class.java)
        }
    }

    /**
     * Every finder call lands here, so the second test can count how often resetComponent reached
     * the finder.
     */
    private val finderCalls = mutableListOf<LayoutConfig?>()
    private val finder = ComponentListFinder { config ->
        finderCalls += config
        // A null config or any display type other than PC_SKILL gets an empty list, which means
        // the factory should drop what it placed.
        if (config?.displayType == RoomDisplayType.PC_SKILL) {
            listOf(UnwrappedComponent::class.java, WelcomeComponent::class.java)
        } else {
            emptyList()
        }
    }

    @Test
    fun makerGetsTheWrappedComponentsOfTheLayoutConfig() {
        val activity = Robolectric.buildActivity(RoomActivity::class.java, Intent()).setup().get()
        val maker = activity.componentRoot.maker!!
        val factory = WelcomeComponentFactory(finder)
        // Keys taken before the factory runs; the later filter and equality checks compare against
        // them.
        val started = activity.componentRoot.components().keys

        // True means the factory changed the root's components for this config.
        assertTrue(factory.resetComponent(activity.layoutConfig, maker))

        val placed = activity.componentRoot.components().filterKeys { it !in started }
        assertEquals(listOf(WelcomeComponent::class.java), placed.keys.map { it.component })
        assertEquals(CONTAINER_ID, placed.values.single().id)
        // The dump must show the config class line, then any number of two-space indented
        // container lines, then the CONTAINER_ID container holding WelcomeComponent.
        assertTrue(activity.describe().contains(Regex("BaseEnterEffectGameContainerConfig\n(  container .*\n)*  container $CONTAINER_ID: .*\\bWelcomeComponent")))
    }

    @Test
    fun repeatedConfigIsCachedAndADroppedComponentIsRemoved() {
        val activity = Robolectric.buildActivity(RoomActivity::class.java, Intent()).setup().get()
        val maker = activity.componentRoot.maker!!
        val factory = WelcomeComponentFactory(finder)
        val started = activity.componentRoot.components().keys
        factory.resetComponent(activity.layoutConfig, maker)

        // The same config again returns false, yet the finder count is 2, so the repeated call
        // still consults the finder and reports no change.
        assertFalse(factory.resetComponent(activity.layoutConfig, maker))
        assertEquals(2, finderCalls.size)

        // PC_MINI_GAME makes the finder return an empty list, so the placed WelcomeComponent
        // should be removed.
        val miniGame = LayoutConfig(RoomType.ROOM_VOICE.value, RoomDisplayType.PC_MINI_GAME, false)
        assertTrue(factory.resetComponent(miniGame, maker))
        // An exact match with the snapshot shows the removal left nothing behind and took nothing
        // the room had started with.
        assertEquals(started, activity.componentRoot.components().keys)
    }

    companion object {
        private const val CONTAINER_ID = 1057358173
    }
}
