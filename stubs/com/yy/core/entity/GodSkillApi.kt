package com.yy.core.entity

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** Stand-in for the host's skill-list HTTP API: the skills a user offers. */
interface GodSkillApi {
    @GET("api/skill/list")
    fun getSkillList(@Query("uid") uid: Long): Observable<GodSkillListRsp>
}

/** Stand-in for the host's skill-list answer; data is null when the server sends none. */
data class GodSkillListRsp(val result: Int = 0, val msg: String? = null, val data: List<GodSkill>? = null)

data class GodSkill(val skillId: Long = 0L, val name: String? = null)
