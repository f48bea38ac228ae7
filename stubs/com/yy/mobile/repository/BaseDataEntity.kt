package com.yy.mobile.repository

/** Stand-in for the host's HTTP answer with data: result 0 is success, msg the server's text. */
open class BaseDataEntity<T>(val data: T?) : com.yy.core.room.protocol.BaseEntity()
