package com.zalnelor.ktvlib

/** The host's current channel, as the KTV library asks for it. */
data class SimpleChannelInfo(
    val topSid: Long,
    val subSid: Long,
    val topASid: Long,
    val ownerUid: Long,
    val topName: String?,
    val channelName: String?,
    val logo: String?,
    val templateId: String?
)
