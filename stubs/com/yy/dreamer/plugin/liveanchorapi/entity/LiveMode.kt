package com.yy.dreamer.plugin.liveanchorapi.entity

/** Stand-in for the live-anchor plug-in's publish mode: camera (Video) or voice only (Radio). */
enum class LiveMode { Video, Radio }
