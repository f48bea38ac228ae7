package com.yy.dreamer.usercard.biz

import android.content.Context
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.dialog.DialogAction

/** Stand-in for the host user card's sheet helper: shows actions in an action sheet. */
class CardDialogManager(private val context: Context) {
    fun show(items: List<DialogAction>, title: String) {
        ActionSheetDialog(context).show(title, items, emptyList(), ActionSheetDialog.CANCEL, null)
    }
}
