/*
 * Declares what a seat screen needs: a first song index, registration of GetSeatAndOrderMethod and
 * GetLantaRenSeatUserListMethod handlers, and seat change events sent as a type plus ResultData.
 */
package com.yy.dreamer.zensatra.core

import com.yy.common.javascript.ResultData
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import ktv.jsmethod.GetSeatAndOrderMethod
import ktv.jsmethod.GetLantaRenSeatUserListMethod
import java.util.concurrent.ConcurrentHashMap

interface ZensaTraUnionDiffApi {
    fun getMyFirstSongIndex(): Int

    fun addKtvGetSeatAndOrderMethod(method: GetSeatAndOrderMethod)

    fun addGetLantaRenSeatUserListMethod(method: GetLantaRenSeatUserListMethod)

    fun notifyKtvSeatChangeEvent(type: String,data: ResultData)

    /**
     * The last three hooks have empty default bodies, so implementers may leave them out.
     */
    fun markSeatShow() {}

    fun cancelMarkSeatShow() {}

    fun watchAvatarLoadResult(start:Boolean, seatInfoMap:ConcurrentHashMap<Int, SeatUser>) {}
}
