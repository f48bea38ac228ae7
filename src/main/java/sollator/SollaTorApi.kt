/*
 * Retrofit GET for player state, sending sid as query parameter sp and roomId unchanged, returning
 * an Observable.
 */
package sollator

import com.yy.dreamer.minigame.seat.data.SollaTorEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface SollaTorApi {
    @GET("/api/minigame/getPlayerState")
    fun fetchSollaTorState(@Query("sp") sid: Long, @Query("roomId") roomId: Long): Observable<SollaTorEntity>
}
