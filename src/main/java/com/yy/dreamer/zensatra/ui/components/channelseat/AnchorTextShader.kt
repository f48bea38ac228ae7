/*
 * Builds a horizontal two-color linear gradient shader, with its colors taken from resources,
 * across a given width.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import android.graphics.LinearGradient
import android.graphics.Shader

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.util.ColorUtil

/**
 * The gradient runs from x=0 to x=width at y=0, so color changes only horizontally; CLAMP keeps
 * the end colors beyond that span.
 */
internal val AnchorTextShader: (anchorLevelTextView: Float) -> LinearGradient = { width ->
    LogInjectManager.info("Inject_BaseZensaTraSeatComponent\$getAnchorTextShader\$1", arrayOf<Any?>("invoke", width))
    LinearGradient(
        0f, 0f, width, 0f,
        ColorUtil.getColor(R.color.anchor_text_start),
        ColorUtil.getColor(R.color.anchor_text_end),
        Shader.TileMode.CLAMP
    )
}
