/*
 * Builds plain Android dialogs from vertical LinearLayouts of TextViews. show lists a title, the
 * actions and a cancel row, and each showOkCancelDialog overload shows its text with OK and cancel
 * rows that dismiss the dialog before telling the callback. The latest dialog shown is kept so
 * that dismissDialog can close it, and a null context fails at construction.
 */
package com.yy.peiwan.baseui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import confirmdialog.ConfirmDialogBase

/**
 * Stand-in for the host's bottom action sheet: a real dialog listing a title, the actions (their
 * title, or their content view) and a cancel entry. Tapping a text action closes the sheet (if the
 * action is cancelable) and runs it; the OK/cancel form asks for a confirmation.
 */
class ActionSheetDialog(context: Context?) {
    private val context: Context = context!!

    private var dialog: Dialog? = null

    fun show(title: CharSequence?, items: List<DialogAction>, topItems: List<DialogAction>, cancelText: CharSequence?, onCancel: (() -> Unit)?) {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val dialog = Dialog(context)
        title?.let { list.addView(TextView(context).apply { text = it }) }
        (topItems + items).forEach { action ->
            val view = action.contentView ?: TextView(context).apply { text = action.title }
            (view.parent as? LinearLayout)?.removeView(view)
            if (action.contentView == null) {
                view.setOnClickListener {
                    if (action.isCancelable) dialog.dismiss()
                    action.completeCallback?.invoke()
                }
            }
            list.addView(view)
        }
        cancelText?.let {
            list.addView(TextView(context).apply {
                text = it
                setOnClickListener { dialog.dismiss(); onCancel?.invoke() }
            })
        }
        dialog.setContentView(list)
        dialog.show()
        this.dialog = dialog
    }

    fun showOkCancelDialog(message: CharSequence, cancelable: Boolean, callback: ConfirmDialogBase.ConfirmDialogCallback) {
        val dialog = Dialog(context)
        dialog.setCancelable(cancelable)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(context).apply { text = message })
        list.addView(button(OK) { dialog.dismiss(); callback.onOk() })
        list.addView(button(CANCEL) { dialog.dismiss(); callback.onCancel() })
        dialog.setContentView(list)
        dialog.show()
        this.dialog = dialog
    }

    fun showOkCancelDialog(message: CharSequence, okText: CharSequence, cancelText: CharSequence, callback: ConfirmDialogBase.ConfirmDialogCallback) =
        showOkCancelDialog(null, message, okText, cancelText, true, callback)

    fun showOkCancelDialog(
        title: CharSequence?,
        message: CharSequence?,
        okText: CharSequence,
        cancelText: CharSequence,
        cancelable: Boolean,
        callback: ConfirmDialogBase.ConfirmDialogCallback
    ) {
        val dialog = Dialog(context)
        dialog.setCancelable(cancelable)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        title?.let { list.addView(TextView(context).apply { text = it }) }
        message?.let { list.addView(TextView(context).apply { text = it }) }
        list.addView(button(okText.toString()) { dialog.dismiss(); callback.onOk() })
        list.addView(button(cancelText.toString()) { dialog.dismiss(); callback.onCancel() })
        dialog.setContentView(list)
        dialog.show()
        this.dialog = dialog
    }

    fun showOkCancelDialog(message: CharSequence, okText: CharSequence, cancelText: CharSequence, cancelable: Boolean, callback: ConfirmDialogBase.ConfirmDialogCallback) =
        showOkCancelDialog(null, message, okText, cancelText, cancelable, callback)

    private fun button(label: String, onClick: () -> Unit): View =
        TextView(context).apply { text = label; setOnClickListener { onClick() } }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        const val OK = "确定"
        const val CANCEL = "取消"
    }
}
