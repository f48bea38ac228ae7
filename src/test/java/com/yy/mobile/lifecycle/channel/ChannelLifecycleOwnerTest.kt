/*
 * Checks ChannelLifecycleOwner, whose lifecycle follows the channel rather than the page. After
 * RoomActivity's setup it is RESUMED, ChannelProcessor.leave takes it to DESTROYED, and join, or
 * startJoin followed by joined, brings it back. RecordingModel appends one name per callback, so
 * the order of the owner's calls can be compared as a list. Models got without an owner are kept
 * per channel and cleared by low memory only outside a channel. Models got with a LifecycleOwner
 * sit in ChannelModelReusePool and follow later channels until that owner is destroyed.
 */
package com.yy.mobile.lifecycle.channel

import host.ClosesRooms
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.duowan.mobile.basemedia.channel.ChannelProcessor
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A channel model that records the channel callbacks it gets. */
class RecordingModel : ChannelModel() {
    /**
     * One entry per callback, in call order, so tests can compare whole sequences or the last
     * call.
     */
    val calls = mutableListOf<String>()
    override fun onJoinedChannel() { calls += "joined" }
    override fun onCreateView() { calls += "createView" }
    override fun onVisible() { calls += "visible" }
    override fun onHidden() { calls += "hidden" }
    override fun onDestroyView() { calls += "destroyView" }
    override fun onLeaveChannel() { calls += "leave" }
}

@RunWith(RobolectricTestRunner::class)
class ChannelLifecycleOwnerTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @Test
    fun modelIsProvidedOnJoinAndLeavesWithTheChannel() {
        Robolectric.buildActivity(RoomActivity::class.java).setup()
        assertEquals(Lifecycle.State.RESUMED, ChannelLifecycleOwner.lifecycle.currentState)
        val model = ChannelLifecycleOwner.get(RecordingModel::class.java)
        // A second get for the same class returns the same instance.
        assertSame(model, ChannelLifecycleOwner.get(RecordingModel::class.java))
        assertEquals(listOf("joined", "createView", "visible"), model.calls)

        ChannelProcessor.leave()
        assertEquals(Lifecycle.State.DESTROYED, ChannelLifecycleOwner.lifecycle.currentState)
        // Leaving runs hidden, destroyView and leave, in that order, after the join-side calls.
        assertEquals(listOf("joined", "createView", "visible", "hidden", "destroyView", "leave"), model.calls)

        // The page stays open: a join on it brings the channel back to the page's state. The same
        // channel keeps its models; another channel has new ones, which reach the page's state.
        ChannelProcessor.join(RoomActivity.TOP_SID, RoomActivity.SUB_SID)
        assertEquals(Lifecycle.State.RESUMED, ChannelLifecycleOwner.lifecycle.currentState)
        assertSame(model, ChannelLifecycleOwner.get(RecordingModel::class.java))
        // Rejoining the same channel keeps the model, and its newest call is visible again.
        assertEquals("visible", model.calls.last())

        ChannelProcessor.leave()
        // The model is got between startJoin and joined for SUB_SID + 1 and still receives joined,
        // createView and visible once joined runs.
        ChannelProcessor.startJoin(RoomActivity.TOP_SID, RoomActivity.SUB_SID + 1)
        val next = ChannelLifecycleOwner.get(RecordingModel::class.java)
        ChannelProcessor.joined()
        assertNotSame(model, next)
        assertEquals("leave", model.calls.last())
        assertEquals(listOf("joined", "createView", "visible"), next.calls)
    }

    @Test
    fun lowMemoryClearsTheModelsOnlyOutsideAChannel() {
        Robolectric.buildActivity(RoomActivity::class.java).setup()
        val model = ChannelLifecycleOwner.get(RecordingModel::class.java)
        // Low memory while in a channel keeps the model; after leave it is dropped and get makes a
        // new one.
        RuntimeEnvironment.getApplication().onLowMemory()
        assertSame(model, ChannelLifecycleOwner.get(RecordingModel::class.java))

        ChannelProcessor.leave()
        RuntimeEnvironment.getApplication().onLowMemory()
        assertNotSame(model, ChannelLifecycleOwner.get(RecordingModel::class.java))
    }

    @Test
    fun pooledModelFollowsLaterChannelsWhileItsOwnerLives() {
        val room = Robolectric.buildActivity(RoomActivity::class.java).setup()
        // Getting with an owner puts the model in the reuse pool.
        val model = ChannelLifecycleOwner.get(room.get() as LifecycleOwner, RecordingModel::class.java)
        assertTrue(model in ChannelModelReusePool.getLiveModels())

        ChannelProcessor.leave()
        ChannelProcessor.join(RoomActivity.TOP_SID, RoomActivity.SUB_SID + 2)
        assertSame(model, ChannelLifecycleOwner.get(room.get() as LifecycleOwner, RecordingModel::class.java))
        // joined twice: once for the first channel, once for SUB_SID + 2.
        assertEquals(2, model.calls.count { it == "joined" })

        // Destroying the owner takes the model out of the pool, so the join to SUB_SID + 3 calls
        // it no more.
        room.pause().stop().destroy()
        assertFalse(model in ChannelModelReusePool.getLiveModels())
        ChannelProcessor.leave()
        ChannelProcessor.join(RoomActivity.TOP_SID, RoomActivity.SUB_SID + 3)
        assertEquals(2, model.calls.count { it == "joined" })
    }
}

@RunWith(RobolectricTestRunner::class)
class OrganizedStateRegistryTest {

    @Test
    fun pageEventsBeforeCreateWaitAndOnlyTheLastIsReplayed() {
        val owner = object : LifecycleOwner {
            // The registry is built with the owner object itself before any event.
            val registry = OrganizedStateRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        val events = mutableListOf<Lifecycle.Event>()
        owner.registry.addObserver(LifecycleEventObserver { _, event -> events += event })

        // Events before ON_CREATE are held: the state stays INITIALIZED and the observer gets
        // nothing.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        assertEquals(Lifecycle.State.INITIALIZED, owner.registry.currentState)

        // Only the held ON_PAUSE is replayed, and its target state is STARTED, so the registry
        // moves up to STARTED. The observer sees ON_CREATE then ON_START, and the earlier ON_START
        // is not delivered on its own.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        assertEquals(Lifecycle.State.STARTED, owner.registry.currentState)
        assertEquals(listOf(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START), events)
    }
}
