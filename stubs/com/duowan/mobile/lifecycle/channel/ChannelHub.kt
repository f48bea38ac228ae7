package com.duowan.mobile.lifecycle.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.yy.mobile.lifecycle.channel.ChannelLifecycleOwner
import com.yy.mobile.lifecycle.channel.ChannelModel
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Stand-in for the host's channel hub: the plug-in registers its channel model classes, and each
 * time a channel is joined the hub has the plug-in's channel lifecycle (ChannelLifecycleOwner)
 * provide one model of each class for that channel, so that the models run with it.
 */
object ChannelHub {
    object ChannelRegistry {
        private val classes = CopyOnWriteArraySet<Class<out ChannelModel>>()
        private var observing = false

        @JvmStatic
        fun register(vararg modelClasses: Class<out ChannelModel>) {
            classes.addAll(modelClasses)
            if (!observing) {
                observing = true
                ChannelLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_CREATE) provideAll()
                })
            } else if (ChannelLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                provideAll()
            }
        }

        private fun provideAll() {
            classes.forEach { ChannelLifecycleOwner.get(it) }
        }
    }
}
