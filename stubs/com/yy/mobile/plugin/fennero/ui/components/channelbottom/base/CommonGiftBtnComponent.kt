package com.yy.mobile.plugin.fennero.ui.components.channelbottom.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.yy.mobile.plugin.fennero.core.config.RoomGameType
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.ChannelMoreButton

/**
 * Stand-in for the host's bottom bar base with a gift button (the deprecated skill-room bar): a
 * row holding the chat entry, then the buttons that initializeButtons adds, and the
 * gift button; the "more" button carries one red dot for the switch and wait-list reminders.
 */
abstract class CommonGiftBtnComponent : BaseRoomComponent() {
    private var row: LinearLayout? = null
    private var chatEntry: TextView? = null
    private var giftButton: View? = null
    private var hasWaitListRedDot = false

    abstract fun getRoomGameType(): RoomGameType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        chatEntry = TextView(context).apply { text = "说点什么..." }
        row.addView(chatEntry, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        giftButton = TextView(context).apply { text = "礼物" }
        this.row = row
        return row
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeButtons()
    }

    open fun initializeButtons() {
    }

    fun getChatEntryView(): View? = chatEntry

    fun getGiftButtonLayout(): View? = giftButton

    /** Adds a button to the row (the flags are the host's show options). */
    fun addButton(button: View, show: Boolean, animate: Boolean) {
        (button.parent as? ViewGroup)?.removeView(button)
        row?.addView(button)
        button.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun addAlwaysShowButton(button: View, show: Boolean, animate: Boolean) = addButton(button, true, animate)

    /** The button that carries the red dot (the "more" button), once added. */
    fun getRedDotButton(): ChannelMoreButton? =
        row?.let { r -> (0 until r.childCount).map { r.getChildAt(it) }.filterIsInstance<ChannelMoreButton>().firstOrNull() }

    /** The host's switch reminders (none in this stand-in). */
    fun hasSwitchRedDot(): Boolean = false

    fun hasWaitListRedDot(): Boolean = hasWaitListRedDot

    fun setHasWaitListRedDot(has: Boolean) {
        hasWaitListRedDot = has
    }

    open fun checkNeedShowRedDot() {
        if (hasSwitchRedDot() || hasWaitListRedDot()) getRedDotButton()?.showRedDot() else getRedDotButton()?.hideRedDot()
    }
}
