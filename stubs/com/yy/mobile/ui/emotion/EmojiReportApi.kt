package com.yy.mobile.ui.emotion

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/** Stand-in for the host's emoji-use report (HTTP, on the room server's host). */
interface EmojiReportApi {
    @GET("emoji/report")
    fun reportEmoji(
        @Query("tabId") tabId: Long,
        @Query("id") id: Long,
        @Query("sid") topSid: Long,
        @Query("ssid") subSid: Long
    ): Observable<ResponseBody>
}
