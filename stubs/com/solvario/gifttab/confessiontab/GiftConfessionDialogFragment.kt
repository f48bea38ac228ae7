package com.solvario.gifttab.confessiontab

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Stand-in for the gift library's (not served) confession dialog: its confirm button sends. */
class GiftConfessionDialogFragment : DialogFragment() {
    private var onSend: (() -> Unit)? = null

    fun setOnSendListener(listener: () -> Unit) {
        onSend = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("告白")
            .setPositiveButton("送出") { _, _ -> onSend?.invoke() }
            .setNegativeButton("取消", null)
            .create()
}
