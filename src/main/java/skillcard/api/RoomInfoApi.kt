/*
 * Retrofit endpoint: the caller passes the full URL, sid and ssid become query parameters, and the
 * response arrives as an Observable.
 */
package skillcard.api

import com.yy.dreamer.obbevia.domain.RoomInfoResp

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface RoomInfoApi {

    @GET
    fun getObbeViaInfoByChannel(
        @Url url: String,
        @Query("sid") sid: Long,
        @Query("ssid") ssid: Long
    ): Observable<RoomInfoResp>
}
