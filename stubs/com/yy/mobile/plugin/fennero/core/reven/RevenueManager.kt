package com.yy.mobile.plugin.fennero.core.reven

import com.duowan.mobile.dispatcher.model.RoomType

/**
 * Stand-in for the host's billing (revenue) service: the signed-in user's coin balance, unpaid (0)
 * unless a test's own call sets it; a paid send takes its price from the balance or is refused.
 */
class RevenueManager private constructor() {
    @Volatile
    var balance: Long = 0
    @Volatile
    var roomType: RoomType? = null
        private set

    fun doInit(type: RoomType) {
        roomType = type
    }

    fun doUnInit(type: RoomType) {
        if (roomType == type) roomType = null
    }

    /** Takes the price from the balance; false (nothing taken) when the balance is short. */
    @Synchronized
    fun pay(price: Long): Boolean {
        if (price > balance) return false
        balance -= price
        return true
    }

    companion object {
        private val INSTANCE = RevenueManager()

        @JvmStatic
        fun getInstance(): RevenueManager = INSTANCE
    }
}
