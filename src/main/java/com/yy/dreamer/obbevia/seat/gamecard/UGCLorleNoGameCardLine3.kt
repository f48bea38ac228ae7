/*
 * Shows or hides the card's third line: null or empty text hides its label, icon and text view;
 * otherwise the label and text view are shown, the icon stays as it was, and the label receives
 * the text.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.yy.dreamer.plugin.dreamervoiceroomx.R

internal suspend fun updateLine3(component: UGCLorleNoGameCardComponent, text: String?) {
        if (text.isNullOrEmpty()) {
            component.view?.findViewById<View>(R.id.line_3_label)?.isVisible = false
            component.view?.findViewById<View>(R.id.line_3_icon)?.isVisible = false
            component.view?.findViewById<View>(R.id.line_3_tv)?.isVisible = false
        } else {
            component.view?.findViewById<View>(R.id.line_3_label)?.isVisible = true
            component.view?.findViewById<View>(R.id.line_3_tv)?.isVisible = true
            component.view?.findViewById<TextView>(R.id.line_3_label)?.text = text.ifEmpty { "" }
        }
    }
