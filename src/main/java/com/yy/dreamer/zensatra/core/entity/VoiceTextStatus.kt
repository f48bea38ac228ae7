/*
 * Exposes two private Int flags as booleans, where only 1 means enabled.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep 
data class VoiceTextStatus(private val voice: Int, private val text: Int) {
    fun isTextEnable() = text == 1
    fun isVoiceEnable() = voice == 1
}
