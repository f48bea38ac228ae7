package com.duowan.mobile.lifecycle.channel

/** Stand-in for the host's marker of a channel model's session (one per joined channel). */
interface ChannelSession
