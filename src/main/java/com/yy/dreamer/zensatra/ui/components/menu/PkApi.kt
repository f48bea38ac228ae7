/*
 * Posts an OpenPkReq body to the team fight set_status endpoint and returns the resulting PkState.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * url: /web/channel/skillcard/play/ambiguous/team_fight/set_status
 */
interface PkApi {

    @POST("/web/channel/skillcard/play/ambiguous/team_fight/set_status")
    fun openPk(@Body req: OpenPkReq): Observable<PkState>
}
