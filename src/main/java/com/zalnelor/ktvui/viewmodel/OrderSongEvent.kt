/*
 * Wraps a single order-song broadcast result as one event value.
 */
package com.zalnelor.ktvui.viewmodel

import com.zalnelor.ktvprotocol.bean.KtvOrderSongBroadcastResult

data class OrderSongEvent(
    val orderSong:KtvOrderSongBroadcastResult
)
