/*
 * A confirmation dialog with a title and two buttons on a transparent window. Cancel only closes
 * it, while OK first runs confirmListener, if one is set, and then closes it.
 */
package com.zalnelor.ktvui.ktvopreationview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R

class CommonDialog(context: Context) : Dialog(context) {

    private val titleView: TextView
    private val cancelButton: TextView
    private val okButton: TextView

    var confirmListener: (() -> Unit)? = null

    init {
        setContentView(R.layout.common_dialog_layout)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The title is looked up with the ConstraintLayout library's title id, not this module's
        // R, so the layout must use that id.
        titleView = findViewById(androidx.constraintlayout.widget.R.id.title)
        cancelButton = findViewById(R.id.btn_cancel)
        okButton = findViewById(R.id.btn_ok)
        cancelButton.setOnClickListener {
            dismiss()
        }
        okButton.setOnClickListener {
            confirmListener?.invoke()
            dismiss()
        }
    }

    fun setTitleText(text:String){
        titleView.text = text
    }

}
