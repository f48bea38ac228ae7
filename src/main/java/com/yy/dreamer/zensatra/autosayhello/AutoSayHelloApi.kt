package com.yy.dreamer.zensatra.autosayhello

import com.yy.dreamer.zensatra.autosayhello.repo.AutoSayHelloEntryData
import com.yy.mobile.repository.BaseDataEntity
import retrofit2.Call
import retrofit2.http.GET

/** The auto say-hello entry: whether greeting is automatic and the red count of new greets. */
interface AutoSayHelloApi {
    @GET("web/channel/skillcard/greet/auto/entry")
    fun getEntry(): Call<BaseDataEntity<AutoSayHelloEntryData>>
}
