package com.solvario.gift.flow.interceptor.receive.bean

/** Stand-in for the gift library's interceptor stages (not served): data interceptors run before the display. */
enum class GiftRecvInterceptorType {
    DATA, DISPLAY
}
