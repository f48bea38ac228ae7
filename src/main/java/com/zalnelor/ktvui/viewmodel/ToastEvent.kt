/*
 * Carries one toast message string as an event value.
 */
package com.zalnelor.ktvui.viewmodel

data class ToastEvent(val msg:String)
