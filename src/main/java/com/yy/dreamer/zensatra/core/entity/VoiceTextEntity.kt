/*
 * Wraps a VoiceTextStatus as the data payload of a BaseEntity.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

import com.yy.core.room.protocol.BaseEntity

@Keep 
data class VoiceTextEntity(val data: VoiceTextStatus) : BaseEntity()
