package com.yy.mobile.plugin.fennero.ui.utils

/** Stand-in for the host's SVGA callback that only hears the end. */
abstract class FinishCallback : SvgaCallback()
