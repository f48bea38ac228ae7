/*
 * Shows the owner seat beside a heart-match stage view and keeps that stage view in step with
 * HeartMatchChannelModel. Callers must call init once with a lifecycle scope. It wires attach and
 * detach handling, collects seat updates to work out whether the current user is the receptionist,
 * and re-renders on every model state emission. It also routes the stage view's buttons to model
 * calls or confirm dialogs. Both the render path and seat updates call tryAutoShowRelationDialog,
 * so the relation web dialog can open from either one once the model allows it.
 */
package com.yy.dreamer.heartmatch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleCoroutineScope
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.WebDialogUtils
import com.yy.dreamer.heartmatch.anchorpanel.HeartMatchPhase
import com.yy.dreamer.heartmatch.anchorpanel.HeartMatchStageView
import com.yy.dreamer.heartmatch.model.HeartMatchChannelModel
import com.yy.dreamer.heartmatch.model.HeartMatchRenderState
import com.yy.dreamer.heartmatch.model.handleResult
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.seat.SeatChannelModel
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.AbsSeatViewWrapper
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.util.log.YLog
import com.yy.mobile.web.AstroTable
import com.yy.peiwan.baseui.widget.dialog.OkCancelDialog
import dialog.DialogCallbacks.Callback
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * HeartMatch 房主seat容器
 */
class HeartMatchManagerSeatViewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AbsSeatViewWrapper(context, attrs) {

    private val logTag = "HeartMatchManagerSeatViewWrapper"

    // 是否是本频道的接待员
    private var receptionist = false

    init {
        this.orientation = LinearLayout.HORIZONTAL
        this.gravity = Gravity.CENTER
        // Inflating with this as root puts the layout's children directly into this horizontal,
        // centered row.
        LayoutInflater.from(context).inflate(R.layout.drbase_layout_heart_match_manager, this)
    }

    override fun getSkillSeatView(): SkillSeatView {
        return findViewById(R.id.skill_room_seat_0)
    }

    /**
     * Every collector and click handler set up here runs in the given scope, so model calls stop
     * when that lifecycle ends.
     */
    fun init(lifecycleScope: LifecycleCoroutineScope) {
        val model = HeartMatchChannelModel.instance()
        val heartMatchPart = findViewById<HeartMatchStageView>(R.id.heart_match_part)
        // Re-attaching restores the phase and countdown from the model's current state. Detaching
        // releases the stage view's countdown.
        heartMatchPart.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                YLog.info(logTag, "stageView attached: restore countdown from model")
                handleHeartMatchInfo(model.currentRenderState())
            }

            override fun onViewDetachedFromWindow(v: View) {
                YLog.info(logTag, "stageView detached: release countdown")
                heartMatchPart.release()
            }

        })
        // The listener only reacts to later attach events, so a view that is already attached has
        // to be rendered now.
        if (heartMatchPart.isAttachedToWindow) {
            handleHeartMatchInfo(model.currentRenderState())
        }

        // launchWhenStarted pauses this collection while the lifecycle is below STARTED.
        lifecycleScope.launchWhenStarted {
            SeatChannelModel.instance().getSeatWrapper().collect {

                // A null wrapper, an empty user list or a logged-out user all give false.
                // Otherwise it is true only when the first seat's uid matches the current uid.
                this@HeartMatchManagerSeatViewWrapper.receptionist = if (LoginUtil.isLoggedIn()) {
                    it?.users?.firstOrNull()?.uid == LoginUtil.currentUid()
                } else false
                heartMatchPart.setReceptionist(this@HeartMatchManagerSeatViewWrapper.receptionist)
                // The receptionist flag may have just changed, so the auto-show check runs again.
                tryAutoShowRelationDialog()
            }
        }

        lifecycleScope.launch {
            // The emitted value is ignored and the render state is read again. A detached view is
            // skipped because the attach listener renders it later.
            model.state.collect {
                if (heartMatchPart.isAttachedToWindow) {
                    handleHeartMatchInfo(model.currentRenderState())
                }
            }
        }

        // Only three phases act: showing the relation dialog, a confirmed finishRound, or a direct
        // nextStage. Any other phase does nothing.
        heartMatchPart.onActionClick = {
            YLog.info(logTag, "onActionClick:$it")
            when (it) {
                HeartMatchPhase.ANNOUNCE_RESULT -> {
                    showRelationDialog()
                }

                HeartMatchPhase.LOVE_WITNESS -> {
                    showDialog("结束玩法确认", "确认后将清空本轮玩法数值、重置座位") {
                        lifecycleScope.launch {
                            model.finishRound().handleResult()
                        }
                    }
                }

                HeartMatchPhase.SEAT_MATCH -> {
                    lifecycleScope.launch {
                        model.nextStage().handleResult()
                    }
                }

                else -> {}
            }
        }

        heartMatchPart.addTimeAction = {
            lifecycleScope.launch {
                model.addDuration().handleResult("加时失败")
            }
        }

        // teamSize counts the teams with teamRelationUnlocked and is 0 when there is no state. For
        // example, two unlocked teams put 2 into the message.
        heartMatchPart.endRoundAction = {
            val teamSize = model.state.value?.teams?.count { it.teamRelationUnlocked } ?: 0
            showDialog(
                "结束玩法确认", if (teamSize != 0) {
                    "当前有${teamSize}队解锁限定关系\n结束将直接颁布关系证书"
                } else {
                    "目前没有队伍解锁限定关系\n将直接结束本轮玩法"
                }
            ) {
                lifecycleScope.launch {
                    model.stopRound().handleResult()
                }
            }
        }
    }

    private fun handleHeartMatchInfo(renderState: HeartMatchRenderState) {
        val info = renderState.gameKeyInfo
        val stageView = findViewById<HeartMatchStageView>(R.id.heart_match_part)
        // Stages 1, 5 and null map to SEAT_MATCH. Stage 2 maps to FATE_CHALLENGE and 3 to
        // ANNOUNCE_RESULT, both with a countdown. Stage 4 maps to LOVE_WITNESS. Any other stage
        // leaves the current phase unchanged.
        when (info?.stage) {
            1, 5,
            null -> {
                stageView.phase = HeartMatchPhase.SEAT_MATCH
            }

            2,
            3 -> {
                val seconds = renderState.remainingSeconds
                // The countdown is set before the phase, so the phase change sees the new
                // remaining seconds.
                stageView.setCountdownSeconds(seconds)
                YLog.info(
                    logTag,
                    "countdown stage=${info.stage}, roundId=${info.roundId}, phaseStartTimeMs=${info.phaseStartTimeMs}, " +
                        "phaseEndTimeMs=${info.phaseEndTimeMs}, serverTimeMs=${info.serverTimeMs}, remainingSeconds=$seconds",
                )
                stageView.phase = if (info.stage == 2) {
                    HeartMatchPhase.FATE_CHALLENGE
                } else {
                    HeartMatchPhase.ANNOUNCE_RESULT
                }
            }

            4 -> {
                stageView.phase = HeartMatchPhase.LOVE_WITNESS
            }
        }
        YLog.info(logTag, "heartMatch stage=${info?.stage}, phase=${stageView.phase}")
        tryAutoShowRelationDialog()
    }

    /**
     * The dialog is created inside apply. okAction runs only when the user confirms.
     */
    private fun showDialog(title: String, msg: String, okAction: () -> Unit) {
        OkCancelDialog(context).apply {
            setOkCancelDialogContainer(true, title, msg, "确认", "取消", false, DialogCallback(this) {
                okAction()
            }, false, Gravity.CENTER, null)
        }
    }

    private fun showRelationDialog() {
        val model = HeartMatchChannelModel.instance()
        // The current round id is passed as the round_id parameter of the confirm page.
        WebDialogUtils.showWebDialog(
            AstroTable.HeartMatchConfirm.getUrl(
                mapOf(
                    "round_id" to (model.state.value?.roundId ?: ""),
                )
            ), WinType.Center.type, 0.01f, 0f, null, true
        )
    }

    private fun tryAutoShowRelationDialog() {
        val model = HeartMatchChannelModel.instance()
        val renderState = model.state.value
        // The model receives the state and the receptionist flag and decides whether to show the
        // dialog. The dialog opens only when the model returns true.
        if (model.tryMarkRelationDialogAutoShown(renderState, receptionist)) {
            YLog.info(logTag, "auto show relation dialog, roundId=${renderState?.roundId}")
            showRelationDialog()
        }
    }

    private class DialogCallback(
        private val dialog: OkCancelDialog,
        private val okAction: () -> Unit,
    ) : Callback {

        override fun onCancel() {
            dialog.dismissDialog()
        }

        /**
         * The action runs before the dialog is dismissed. Cancelling only dismisses it.
         */
        override fun onOk() {
            okAction()
            dialog.dismissDialog()
        }
    }
}
