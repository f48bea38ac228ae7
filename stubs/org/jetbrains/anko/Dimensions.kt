package org.jetbrains.anko

import android.content.Context

/** Stand-in for Anko's dimension helper (Anko is not served): a dimension resource in pixels. */
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
