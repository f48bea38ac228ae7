/*
 * Room component that owns the text view for mic welcome effects and connects it to
 * MicWelcomeEffectManager. onCreateView builds the container and keeps it in textContainer, and
 * onViewCreated then attaches it to the manager together with a lambda that reports whether the
 * current template is UGC. Switching sub-channel or leaving the channel clears the manager's queue
 * and stops the text. onDestroyView detaches the container and tears everything down before the
 * view goes away.
 */
package com.yy.dreamer.zensatra.ui.components.micwelcome

import channelargs.ChannelChangeArgs
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.components.micwelcome.MicWelcomeEffectManager
import com.yy.mobile.plugin.fennero.ui.components.micwelcome.MicWelcomeTextEffectContainer
import com.yy.mobile.util.log.Logger

class MicWelcomeTextEffectComponent : BaseRoomComponent() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside that window and each
     * use goes through a safe call.
     */
    private var textContainer: MicWelcomeTextEffectContainer? = null

    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        super.onChangeSubChannelBefore(args)
        Logger.info(TAG, "onChangeSubChannelBefore clearQueue+stopText")
        MicWelcomeEffectManager.clearQueue()
        textContainer?.stop()
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        super.onLeaveCurrentChannel(args)
        Logger.info(TAG, "onLeaveCurrentChannel clearQueue+stopText")
        MicWelcomeEffectManager.clearQueue()
        textContainer?.stop()
    }

    /**
     * The new container is kept in textContainer so that onViewCreated can attach it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return MicWelcomeTextEffectContainer(requireContext()).also {
            textContainer = it
        }
    }

    /**
     * The container is detached from the manager before the manager's state and queue are cleared,
     * then the view is stopped, detached and released, and super runs last.
     */
    override fun onDestroyView() {
        Logger.info(TAG, "onDestroyView detachTextContainer")
        MicWelcomeEffectManager.detachTextContainer()
        MicWelcomeEffectManager.clearAllState()
        MicWelcomeEffectManager.clearQueue()
        textContainer?.stop()
        textContainer?.detach()
        textContainer?.release()
        textContainer = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If onCreateView left no container, nothing is attached.
        val container = textContainer ?: return
        // The lambda yields false when DartsApi returns no ITemplateManager.
        MicWelcomeEffectManager.attachTextContainer(container) {
            DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGC() ?: false
        }
        Logger.info(TAG, "onViewCreated textContainer attached")
    }

    companion object {
        private const val TAG = "MicWelcomeTextEffectComponent"
    }
}
