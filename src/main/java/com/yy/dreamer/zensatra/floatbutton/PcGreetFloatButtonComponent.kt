/*
 * A room component that shows a draggable floating greet button. It snaps the button to the
 * nearest side edge when released and keeps that position in preferences. On a click it opens the
 * greet dialog through GreetCoreDelegate. When the current mask is YOMI, the flows of a
 * CompereGreetViewModel decide whether the root is visible, what the red badge count shows and
 * which toasts appear. Bus events, bound through the event proxy, pass keyboard state and badge
 * resets back into that view model.
 */
package com.yy.dreamer.zensatra.floatbutton

import roomdetail.RoomDetailInfoEvent2 as RoomDetailInfoEvent
import gamecard.GameCardSendEvent
import imgreet.ResetImGreetRedCountEvent as ResetGreetRedCountEvent
import pref.SpUtil
import greet.GreetCoreDelegate
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.dreamer.baseapi.common.MaskType
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.visibleIf
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.DimensionUtil
import com.yy.peiwan.widget.DraggedLayout

class PcGreetFloatButtonComponent : BaseRoomComponent() {

    companion object {
        /**
         * These pixel offsets are written by moveToSide and read back by resetFloatWidgetLocation,
         * so the button reappears where the user last left it.
         */
        private const val KEY_GREET_BUTTON_TOP_MARGIN = "GREET_BUTTON_TOP_MARGIN_KEY"
        private const val KEY_GREET_BUTTON_LEFT_MARGIN = "GREET_BUTTON_Left_MARGIN_KEY"
        private const val TAG = "PcGreetFloatButtonComponent"
    }

    private var floatView: ViewGroup? = null
    private var rootView: ViewGroup? = null
    private var draggedLayout: DraggedLayout? = null
    private var redCountView: TextView? = null
    /**
     * This stays null unless the mask is YOMI and is cleared again in onDestroyView, so every call
     * made through it becomes a no-op in those cases.
     */
    private var viewModel: CompereGreetViewModel? = null
    private var eventBinder: EventBinder? = null

    private fun initView() {
        floatView = rootView?.findViewById(R.id.drbase_greet_floating_view)
        draggedLayout = rootView?.findViewById(R.id.drbase_dragged_layout)
        redCountView = rootView?.findViewById(R.id.drbase_tv_red_count)

        // Only the collectors in initViewModel change the root's visibility, so without a view
        // model the root stays invisible.
        rootView?.visibility = View.INVISIBLE

        draggedLayout?.apply {
            // The release coordinates are ignored, because moveToSide reads the float view's
            // current bounds instead.
            setOnViewReleased { view, _, _ ->
                moveToSide()
            }
        }
        floatView?.apply {
            setOnClickListener {
                // The new-message count is reset after the dialog opens, which hides the red
                // badge.
                DartsApi.getDartsNullable(GreetCoreDelegate::class.java).show(childFragmentManager)
                viewModel?.resetNewMessageCount()
            }
        }

        resetFloatWidgetLocation()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CompereGreetViewModel::class.java)
        lifecycleScope.launchWhenCreated {
            // Each visibility collector checks the other flow's current value, so the root is
            // shown only while chat is supported and the keyboard is hidden. For example, if
            // supportChat emits true while keyboardShow is true, the root stays hidden.
            viewModel?.supportChat?.collect { show ->
                rootView?.visibleIf(show && viewModel?.keyboardShow?.value != true)
            }
        }

        lifecycleScope.launchWhenCreated {
            // A count of 0 hides the badge, but its text is still updated to "0".
            viewModel?.newMessageCount?.collect { count ->
                redCountView?.visibleIf(count > 0)
                redCountView?.text = "$count"
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel?.keyboardShow?.collect { show ->
                rootView?.visibleIf(show.not() && (viewModel?.supportChat?.value == true))
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel?.toastEvent?.collect { event ->
                ToastUtil.show(event.text)
            }
        }
    }

    // Snaps the released button to the nearest horizontal edge and stores its position.
    private fun moveToSide() {
        val curLeft = floatView?.left ?: 0
        val curTop = floatView?.top ?: 0
        val curRight = floatView?.right ?: 0
        val curBottom = floatView?.bottom ?: 0

        Logger.debug(TAG, "moveToSide curLeft=$curLeft, curTop=$curTop, curRight$curRight, curBottom=$curBottom")

        // For example, with left 40 and right 140 the centerX is 90, and in a 1080-wide layout
        // halfWidth is 540, so the button snaps left to 0. With left 900 and right 1000 the
        // centerX is 950, which is on the right side, so targetLeft is 1080 minus the view's width
        // of 100, which is 980.
        val centerX = curLeft + (curRight - curLeft) / 2

        draggedLayout?.apply dragged@{
            val halfWidth = measuredWidth / 2
            val isRightSide = centerX > halfWidth
            Logger.debug(TAG, "isRightSide centerX=$centerX, halfWidth=$halfWidth, isRightSide=$isRightSide")
            floatView?.apply {
                // The top and bottom captured before the post are reused, so only the horizontal
                // position changes.
                post {
                    val targetLeft = if (isRightSide) {
                        (this@dragged.measuredWidth - (floatView?.measuredWidth ?: 0))
                    } else 0
                    layout(
                        targetLeft,
                        curTop,
                        targetLeft + (floatView?.measuredWidth ?: 0),
                        curBottom
                    )
                    // The same left and top values go into the layout's viewPositions map and into
                    // preferences, so both match the snapped position.
                    viewPositions.put(this, Pair(targetLeft, curTop))
                    SpUtil.get().putInt(KEY_GREET_BUTTON_TOP_MARGIN, curTop)
                    SpUtil.get().putInt(KEY_GREET_BUTTON_LEFT_MARGIN, targetLeft)
                }
            }
        }
    }

    // Restores the saved button position and then shows the button.
    private fun resetFloatWidgetLocation() {
        floatView?.apply {
            post {
                // Posting defers this until after layout, so the measured sizes used below come
                // from a measured view.
                val curWidth = measuredWidth
                val curHeight = measuredHeight

                // On the first run nothing is stored yet, so the button starts 102dp from the top
                // at left 0.
                val margin = SpUtil.get().getInt(
                    KEY_GREET_BUTTON_TOP_MARGIN,
                    DimensionUtil.dp2px(this@PcGreetFloatButtonComponent.context, 102f)
                )
                val marginLeft = SpUtil.get().getInt(KEY_GREET_BUTTON_LEFT_MARGIN, 0)
                layout(marginLeft, margin, marginLeft + curWidth, margin + curHeight)
                draggedLayout?.viewPositions?.put(this, Pair(marginLeft, margin))
                visibility = View.VISIBLE
            }
        }
    }

    override fun onEventBind() {
        super.onEventBind()
        // The proxy is created once and reused on every later bind.
        if (eventBinder == null) {
            eventBinder = PcGreetFloatButtonEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")
        rootView = view as ViewGroup
        initView()
        // Only under the YOMI mask does the view model exist, along with its visibility, badge and
        // toast collectors.
        if (MaskUtil.currentMask() == MaskType.YOMI) {
            initViewModel()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.drbase_compere_greet_control_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the bus handlers below no longer reach a view model.
        viewModel = null
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent) {

    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {

    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {

    }

    @com.yy.android.sniper.annotation.event.BusSubscribe
    fun onChannelChatEmotionStateChangeEvent(args: GameCardSendEvent) {
        // The keyboard state from this event feeds the keyboardShow flow, which hides the button
        // while the keyboard is up.
        viewModel?.updateKeyboardShow(args.isKeyboardShow)
    }

    @com.yy.android.sniper.annotation.event.BusSubscribe
    fun onResetImGreetRedCount(args: ResetGreetRedCountEvent) {
        // A reset event from elsewhere clears the badge just as a click on the button does.
        viewModel?.resetNewMessageCount()
    }

}
