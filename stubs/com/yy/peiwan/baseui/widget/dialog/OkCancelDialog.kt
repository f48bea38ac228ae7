package com.yy.peiwan.baseui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import dialog.DialogCallbacks

/**
 * Stand-in for the host's OK/cancel dialog: a real dialog with the title, the message (laid out
 * with the given gravity) and the two buttons, which tell the callback; the callback dismisses it.
 */
class OkCancelDialog(private val context: Context) {

    private var dialog: Dialog? = null

    fun setOkCancelDialogContainer(
        cancelable: Boolean,
        title: CharSequence?,
        message: CharSequence?,
        okText: CharSequence?,
        cancelText: CharSequence?,
        okHighlighted: Boolean,
        callback: DialogCallbacks.Callback,
        cancelOnTouchOutside: Boolean,
        messageGravity: Int,
        extra: Any?,
    ) {
        val dialog = Dialog(context)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        title?.let { list.addView(TextView(context).apply { text = it }) }
        message?.let { list.addView(TextView(context).apply { text = it; gravity = messageGravity }) }
        list.addView(TextView(context).apply { text = okText; setOnClickListener { callback.onOk() } })
        list.addView(TextView(context).apply { text = cancelText; setOnClickListener { callback.onCancel() } })
        dialog.setContentView(list)
        dialog.show()
        this.dialog = dialog
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
