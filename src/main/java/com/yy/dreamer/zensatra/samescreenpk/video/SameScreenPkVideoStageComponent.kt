/*
 * Inflates the same-screen PK video stage and ties a SameScreenPkSessionSyncer to the view's
 * lifetime. The syncer is started in onViewCreated, stopped in onDestroyView, and told to clear
 * its state when the current channel is left. It is built lazily on first use with this
 * component's lifecycleScope. A VideoViewHelper is created for the view in a posted task.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSessionSyncer
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.video.helper.VideoViewHelper
import com.yy.mobile.util.log.Logger
import roomdetail.RoomDetailInfoEvent2
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs

class SameScreenPkVideoStageComponent : BaseRoomComponent() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.drbase_layout_same_screen_pk_video_stage, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated: start same screen session syncer")
        syncer.start()
        // Posting defers creating the helper to a later main-thread pass, after the current view
        // setup has returned.
        view.post {
            VideoViewHelper(view)
        }
    }

    override fun onDestroyView() {
        Logger.debug(TAG, "onDestroyView: stop same screen session syncer")
        syncer.stop()
        super.onDestroyView()
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.debug(TAG, "onLeaveCurrentChannel: clear same screen session state")
        syncer.onLeaveChannel()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    /**
     * This lazy is unsynchronized. Its first access, normally in onViewCreated, creates the syncer
     * bound to this component's lifecycleScope.
     */
    private val syncer by lazy(LazyThreadSafetyMode.NONE) { SameScreenPkSessionSyncer(lifecycleScope) }

    companion object {
        private const val TAG = "SameScreenPkVideoStage"
    }
}
