package com.yy.logannotation

/** Stand-in for the host's log annotation: names the business a class logs under (no effect here). */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class LogValueClazz(val value: String)
