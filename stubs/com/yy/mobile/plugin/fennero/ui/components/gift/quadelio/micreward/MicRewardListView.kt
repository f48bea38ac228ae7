package com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.yy.peiwan.baseui.widget.toast.ToastUtil

/**
 * Stand-in for the host's (not served) gift-panel receiver: the seat number, user, avatar, nick and
 * the label shown for the seat.
 */
data class MicRewardItem(
    val micId: Int,
    val uid: Long,
    val avatar: String?,
    val nick: String?,
    val text: String,
    val extraInfo: String = "",
    val nickExt: String? = null
)

/** Stand-in for the host's picker rules that a room may change: the all-mic refusal and single picks. */
open class ChannelMicQueueManager {
    open fun onAllMicCannotSelectToast() {
        ToastUtil.showToast("暂不支持全麦打赏")
    }

    open fun onOneMicCanSelect(): Boolean = true
}

/**
 * Stand-in for the host's gift-panel receiver picker: an all-mic button and one cell per receiver;
 * a tap picks one (or toggles it in multiple mode); all-mic picks everyone when allowed.
 */
class MicRewardListView(context: Context, private val onAllMicClick: (Boolean) -> Unit) : LinearLayout(context) {
    var supportAllMic = true
    var supportMultipleMode = true
    var micList: List<MicRewardItem> = emptyList()
        private set
    private val selected = linkedSetOf<Int>()
    private var interceptor = ChannelMicQueueManager()
    private val allMic = TextView(context).apply { text = "全麦"; setOnClickListener { clickAllMic() } }

    val selectAlvoRio: List<MicRewardItem>?
        get() = micList.filter { it.micId in selected }

    fun setAllMicOptionInterceptor(interceptor: ChannelMicQueueManager) {
        this.interceptor = interceptor
    }

    fun setMicList(list: List<MicRewardItem>) {
        micList = list.toList()
        selected.retainAll(micList.map { it.micId }.toSet())
        render()
    }

    fun resetSelection() {
        selected.clear()
        render()
    }

    fun selectMic(micId: Int) {
        selected.clear()
        if (micList.any { it.micId == micId }) selected.add(micId)
        render()
    }

    fun cellOf(micId: Int): TextView? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it.tag == micId } as? TextView

    private fun clickMic(micId: Int) {
        if (supportMultipleMode) {
            if (!selected.remove(micId)) selected.add(micId)
            render()
        } else if (interceptor.onOneMicCanSelect()) {
            selectMic(micId)
        }
    }

    private fun clickAllMic() {
        if (!supportAllMic || micList.size < 2) {
            interceptor.onAllMicCannotSelectToast()
            return
        }
        selected.addAll(micList.map { it.micId })
        onAllMicClick(true)
        render()
    }

    private fun render() {
        removeAllViews()
        addView(allMic)
        micList.forEach { item ->
            addView(TextView(context).apply {
                tag = item.micId
                text = "${item.text} ${item.nick ?: ""}"
                isSelected = item.micId in selected
                setOnClickListener { clickMic(item.micId) }
            })
        }
    }
}
