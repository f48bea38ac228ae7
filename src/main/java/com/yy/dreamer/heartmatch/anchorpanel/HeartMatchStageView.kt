/*
 * Drives the stage panel of a heart-match round: a four-step phase bar, a phase-dependent action
 * button, a fate bar with receptionist-only add-time and power buttons, a countdown label and a
 * progress bar. Assigning phase runs goToPhase, which stops the running countdown and progress
 * animation, restyles the tabs and action area, then sets the progress (animated except in
 * FATE_CHALLENGE) and starts a countdown in the two middle phases. setCountdownSeconds and
 * setReceptionist change shared state that the next phase switch or action refresh reads. Callers
 * own the click callbacks and must call release to stop the timer and animator.
 */
package com.yy.dreamer.heartmatch.anchorpanel

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.noober.background.drawable.DrawableCreator
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.openWebWindow
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.YLog
import com.yy.mobile.web.AstroTable
import com.yy.peiwan.util.KtExtentionsUtil.Companion.dp

/**
 * 阶段区视图
 * 包含: 阶段标题、动作按钮、缘分挑战栏/倒计时、进度条、Tab 指示
 */
public class HeartMatchStageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * One timer is shared by every phase; goToPhase and release stop it before anything else, so
     * only one countdown ticks at a time.
     */
    private val countdownTimer = HeartMatchCountdownTimer()

    private val titleView: TextView
    private val actionView: TextView

    private val fateBar: LinearLayout
    private val addTimeButton: View
    private val powerButton: View
    private var timerView: TextView? = null
    private var progressBar: HeartMatchProgressBar? = null

    /**
     * Kept so a new animation or a phase switch can cancel the running one before the progress bar
     * is driven again.
     */
    private var progressAnimator: ValueAnimator? = null
    private val tabViews: List<TextView>

    /** 是否为接待身份（影响动作按钮及加时/结束按钮可见性） */
    private var isReceptionist = false

    /** 当前阶段 */
    var phase: HeartMatchPhase = HeartMatchPhase.SEAT_MATCH
        set(value) {
            // Runs the full transition even when the same phase is assigned again, so the
            // countdown restarts from countdownSeconds.
            field = value
            goToPhase(value)
        }

    /** 动作区按钮点击回调 */
    var onActionClick: ((HeartMatchPhase) -> Unit)? = null

    /** 加时按钮点击回调 */
    var addTimeAction: (() -> Unit)? = null

    /** 电源按钮点击回调 */
    var endRoundAction: (() -> Unit)? = null

    /** 倒计时总秒数，null 表示不显示倒计时区域 */
    private var countdownSeconds: Int? = 300

    /**
     * Every view field is assigned before goToPhase runs below, because goToPhase and
     * updateActionArea read them; the property initializer does not call the setter, so the
     * initial phase is applied explicitly.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.drbase_view_heart_match_stage, this, true)

        background = DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(context, R.color.voice_heart_match_stage_background))
            .setCornersRadius(12.dp)
            .build()

        // Title
        titleView = findViewById(R.id.heart_match_title)
        // Action "下一环节 >".
        actionView = findViewById(R.id.heart_match_action)
        val arrow = ContextCompat.getDrawable(context, R.drawable.drbase_heart_arrow)?.apply {
            setBounds(0, 0, 12.dp.toInt(), 12.dp.toInt())
        }
        actionView.setCompoundDrawablesRelative(null, null, arrow, null)

        // Fate bar
        fateBar = findViewById(R.id.heart_match_fate_bar)
        addTimeButton = findViewById(R.id.heart_match_btn_add)
        powerButton = findViewById(R.id.heart_match_btn_power)
        timerView = findViewById<TextView>(R.id.heart_match_timer)?.apply {
            val clock = ContextCompat.getDrawable(context, R.drawable.drbase_heart_clock)?.apply {
                setBounds(0, 0, 12.dp.toInt(), 12.dp.toInt())
            }
            setCompoundDrawablesRelative(clock, null, null, null)
        }
        progressBar = findViewById(R.id.heart_match_progress)

        // Tabs
        tabViews = listOf(
            findViewById(R.id.heart_match_tab0),
            findViewById(R.id.heart_match_tab1),
            findViewById(R.id.heart_match_tab2),
            findViewById(R.id.heart_match_tab3),
        )

        // Passes the phase at click time, so the listener sees whatever phase was assigned last.
        actionView.setOnClickListener {
            YLog.info(TAG, "actionTv click $phase")
            onActionClick?.invoke(phase)
        }

        applyTitleGradient()

        // 应用初始阶段
        goToPhase(phase)
        powerButton.setOnClickListener { endRoundAction?.invoke() }
        addTimeButton.setOnClickListener { addTimeAction?.invoke() }
        findViewById<View>(R.id.heart_match_help).setOnClickListener {
            // Opens the rules page in a half-height bottom window, with the close flag set to 1 in
            // the URL parameters.
            openWebWindow(
                AstroTable.HeartMatchRule.getUrl(mapOf("close" to "1")),
                WinType.HalfBottom.type,
                0.7591093f,
                0f
            )
        }
    }

    private fun animateProgressTo(target: Float) {
        YLog.debug(TAG, "animateProgressTo -> start:${progressBar?.progress} target:$target")
        // Cancelling first stops an earlier animator's update listener from overwriting the
        // progress mid-flight.
        progressAnimator?.cancel()
        // Starts from the bar's current value, or 0 if the bar is absent, so moving from
        // SEAT_MATCH to ANNOUNCE_RESULT animates 0.4 to 0.63 over 300 ms.
        progressAnimator = ValueAnimator.ofFloat(progressBar?.progress ?: 0f, target).apply {
            duration = 300L
            addUpdateListener { progressBar?.setProgress(it.animatedValue as Float) }
            start()
        }
    }

    private fun applyTitleGradient() {
        // Posted so it runs after the TextView is attached and laid out; the gradient spans the
        // measured text width at that moment and is not recomputed if the text changes.
        titleView.post {
            val width = titleView.paint.measureText(titleView.text.toString())
            // Empty text measures 0 and would give a zero-length gradient, so the plain text color
            // is kept.
            if (width <= 0f) {
                return@post
            }
            titleView.paint.shader = LinearGradient(
                0f,
                0f,
                width,
                0f,
                ContextCompat.getColor(context, R.color.voice_heart_match_title_start),
                ContextCompat.getColor(context, R.color.voice_heart_match_title_end),
                Shader.TileMode.CLAMP
            )
            titleView.invalidate()
        }
    }

    /**
     * Splits seconds into minutes and seconds, both zero-padded: 300 gives "05:00", 65 gives
     * "01:05".
     */
    private fun formatTime(sec: Int): String =
        "%02d:%02d".format(sec / 60, sec % 60)

    private fun goToPhase(phase: HeartMatchPhase) {
        countdownTimer.stop()
        progressAnimator?.cancel()

        updateTabs()
        updateActionArea()

        // Progress targets per phase: 0.15, 0.4, 0.63 and 1.
        when (phase) {
            HeartMatchPhase.SEAT_MATCH -> animateProgressTo(0.15f)

            HeartMatchPhase.FATE_CHALLENGE -> {
                // Set directly with no animation, so the bar jumps to 0.4 on entering the fate
                // challenge.
                progressBar?.setProgress(0.4f)
                showCountdown()
            }

            HeartMatchPhase.ANNOUNCE_RESULT -> {
                animateProgressTo(0.63f)
                showCountdown()
            }

            HeartMatchPhase.LOVE_WITNESS -> animateProgressTo(1f)
        }
        YLog.info(TAG, "切换环节 -> ${phase.title}")
    }

    /**
     * Only the fate challenge and result phases call this; in the other phases the timer label
     * keeps its last visibility.
     */
    private fun showCountdown() {
        val totalSeconds = countdownSeconds
        // A null countdownSeconds hides the label and leaves the timer stopped.
        timerView?.visibility = if (totalSeconds == null) GONE else VISIBLE
        if (totalSeconds == null) {
            countdownTimer.stop()
            return
        }
        // Each tick rewrites the label from the remaining seconds given to the callback.
        countdownTimer.start(totalSeconds) {
            timerView?.text = formatTime(it)
            if (it == 0) {
                YLog.info(TAG, "倒计时结束 phase=$phase")
                // 缘分挑战阶段倒计时结束后不再显示倒计时
                if (phase == HeartMatchPhase.FATE_CHALLENGE) {
                    // Takes effect only on the next showCountdown: a later ANNOUNCE_RESULT, or
                    // re-entering FATE_CHALLENGE, hides the timer until setCountdownSeconds
                    // supplies a value again.
                    countdownSeconds = null
                }
            }
        }
    }

    /**
     * Called on every phase switch and whenever the receptionist flag changes, so button
     * visibility always follows both phase and role.
     */
    private fun updateActionArea() {
        val isFate = phase == HeartMatchPhase.FATE_CHALLENGE

        // 缘分挑战阶段仅接待可见的工具按钮
        addTimeButton.visibility = if (isFate && isReceptionist) VISIBLE else GONE
        powerButton.visibility = if (isFate && isReceptionist) VISIBLE else GONE

        when (phase) {
            HeartMatchPhase.SEAT_MATCH -> {
                // 隐藏缘分挑战
                fateBar.visibility = GONE
                actionView.visibility = if (isReceptionist) VISIBLE else GONE
                actionView.text = "下一环节"
                // The arrow is rebuilt because ANNOUNCE_RESULT clears the drawable and
                // LOVE_WITNESS swaps in the power icon.
                val arrow = ContextCompat.getDrawable(context, R.drawable.drbase_heart_arrow)?.apply {
                    setBounds(0, 0, 12.dp.toInt(), 12.dp.toInt())
                }
                actionView.setCompoundDrawablesRelative(null, null, arrow, null)
            }

            HeartMatchPhase.FATE_CHALLENGE -> {
                // 显示缘分区域，隐藏动作按钮
                actionView.visibility = GONE
                fateBar.visibility = VISIBLE
            }

            HeartMatchPhase.ANNOUNCE_RESULT -> {
                // 显示缘分区域
                fateBar.visibility = VISIBLE
                actionView.visibility = if (isReceptionist) VISIBLE else GONE
                actionView.text = "关系确认"
                actionView.setCompoundDrawablesRelative(null, null, null, null)
            }

            HeartMatchPhase.LOVE_WITNESS -> {
                // 隐藏缘分区域
                fateBar.visibility = GONE
                actionView.visibility = if (isReceptionist) VISIBLE else GONE
                actionView.text = "结束本轮"
                val power = ContextCompat.getDrawable(context, R.drawable.drbase_heart_btn_power)?.apply {
                    setBounds(0, 0, 12.dp.toInt(), 12.dp.toInt())
                }
                actionView.setCompoundDrawablesRelative(null, null, power, null)
            }
        }
    }

    /**
     * Tab i is active when it equals phase.index; this assumes the four tab views match the phase
     * indices 0 to 3.
     */
    private fun updateTabs() {
        tabViews.forEachIndexed { index, tab ->
            val active = index == phase.index
            tab.setBackgroundResource(
                if (active) R.drawable.drbase_heart_match_pill_active
                else R.drawable.drbase_heart_match_pill_idle
            )
            // Idle tabs are dimmed to 80% on top of their idle background.
            tab.alpha = if (active) 1f else 0.8f
        }
    }

    /** 释放资源 */
    public fun release() {
        // Stops the timer and cancels the animator; callbacks and view state are left as they are.
        countdownTimer.stop()
        progressAnimator?.cancel()
        progressAnimator = null
    }

    /** 设置倒计时秒数，null 表示隐藏倒计时区域 */
    public fun setCountdownSeconds(seconds: Int?) {
        // Negative values are clamped to 0, and null hides the timer; the new value is used only
        // the next time a countdown phase begins.
        countdownSeconds = seconds?.coerceAtLeast(0)
    }

    internal fun setReceptionist(isReceptionist: Boolean) {
        // An unchanged role returns early, skipping the action-area refresh and the log.
        if (this.isReceptionist == isReceptionist) return
        this.isReceptionist = isReceptionist
        updateActionArea()
        YLog.info(TAG, "接待身份更新 isReceptionist=$isReceptionist, phase=$phase")
    }

    companion object {
        private const val TAG = "HeartMatchStageView"
    }
}
