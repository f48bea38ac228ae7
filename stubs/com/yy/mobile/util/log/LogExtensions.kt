package com.yy.mobile.util.log

/** Stand-in for the host's short log helpers: debug and info lines through the logger. */
fun logD(tag: String, msg: String) = Logger.debug(tag, msg)

fun logI(tag: String, msg: String) = Logger.info(tag, msg)
