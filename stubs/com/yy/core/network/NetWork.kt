package com.yy.core.network

/** Stand-in for the host's network states. */
enum class NetWork { Unavailable, Wifi, Mobile }
