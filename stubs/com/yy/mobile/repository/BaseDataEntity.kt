package com.yy.mobile.repository

/** Stand-in for the host's HTTP answer with data: result 0 is success, msg the server's text. */
open class BaseDataEntity<T>(val data: T?) {
    val result: Int = 0
    val msg: String? = null
}
