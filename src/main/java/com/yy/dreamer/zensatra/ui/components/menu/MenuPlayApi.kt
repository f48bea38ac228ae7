/*
 * Declares the two GET endpoints the menu uses: one checks whether a play type can start for an
 * ssid, and one lists play entrances for a family and room.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import com.yy.core.room.protocol.BaseEntity

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface MenuPlayApi {

    @GET(value = "/web/channel/skillcard/play/public/canPlay")
    fun canPlay(
        @Query(value = "playType") playType: String,
        @Query(value = "ssid") ssid: Long
    ): Single<BaseEntity>

    /**
     * Retrofit leaves null query values out of the URL.
     */
    @GET(value = "/web/channel/skillcard/play/public/playEntranceList")
    fun queryPlayBiz(
        @Query(value = "familyId") familyId: String?,
        @Query(value = "roomId") roomId: String?,
        @Query(value = "ticket") ticket: String?
    ): Single<List<PlayEntranceBean>>
}
