package com.duowan.mobile.lifecycle.channel

import com.duowan.mobile.basemedia.channel.ChannelProcessor
import com.garvato.core.channel.ChannelState
import com.yy.mobile.EventCenter
import com.yy.mobile.lifecycle.channel.ChannelLifecycleOwner
import com.yy.mobile.lifecycle.channel.ChannelModel
import io.reactivex.disposables.Disposable
import joinchannel.JoinChannelArgs
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Stand-in for the host's channel hub: the plug-in registers its channel model classes, and each
 * time the host joins a channel (and at once when it is in one) the hub has the plug-in's channel
 * lifecycle (ChannelLifecycleOwner) provide one model of each class for that channel, so that the
 * models run with it.
 */
object ChannelHub {
    object ChannelRegistry {
        private val classes = CopyOnWriteArraySet<Class<out ChannelModel>>()
        private var joins: Disposable? = null

        @JvmStatic
        fun register(vararg modelClasses: Class<out ChannelModel>) {
            classes.addAll(modelClasses)
            if (joins == null) {
                // Subscribed after the plug-in's channel lifecycle, which has its channel's models
                // ready by the time the join reaches the hub.
                joins = EventCenter.getInstance().observe(JoinChannelArgs::class.java).subscribe { provideAll() }
            }
            if (ChannelProcessor.getChannelState() == ChannelState.In_Channel) provideAll()
        }

        /** Whether the class is registered and a channel is joined, so that its model runs. */
        @JvmStatic
        fun isProvided(modelClass: Class<out ChannelModel>): Boolean =
            modelClass in classes && ChannelProcessor.getChannelState() == ChannelState.In_Channel

        private fun provideAll() {
            classes.forEach { ChannelLifecycleOwner.get(it) }
        }
    }
}
