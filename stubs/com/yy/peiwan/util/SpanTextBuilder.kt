package com.yy.peiwan.util

import android.content.Context
import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

/**
 * Stand-in for the host's span-text helper: appends text runs, each in the size of a dimension
 * resource and a colour (a colour resource, or, where the number names none here, the colour value
 * itself), and builds the styled text.
 */
class SpanTextBuilder private constructor(private val context: Context) {
    private val text = SpannableStringBuilder()

    fun append(part: CharSequence?, sizeRes: Int, color: Int): SpanTextBuilder {
        val start = text.length
        text.append(part ?: "")
        val argb = try {
            context.getColor(color)
        } catch (e: Resources.NotFoundException) {
            color
        }
        text.setSpan(ForegroundColorSpan(argb), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(sizeRes)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): CharSequence = text

    companion object {
        @JvmStatic
        fun create(context: Context): SpanTextBuilder = SpanTextBuilder(context)
    }
}
