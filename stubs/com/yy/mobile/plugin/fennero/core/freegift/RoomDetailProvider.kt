package com.yy.mobile.plugin.fennero.core.freegift

/** Stand-in for the host's event that the channel got its free gift (one of the scrambled names). */
class RoomDetailProvider
