package seatapi

import com.yy.core.room.protocol.BaseEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The room server's seat-layout request of a UGC team-up room: the number of seats (5, or 9 for
 * 1+8) that the room shows.
 */
interface RoomSeatService {
    @GET("web/channel/skillcard/ugc/room/seat/setSeatCount")
    fun setObbeViaSeatCount(@Query("roomId") roomId: Long, @Query("seatCount") seatCount: Int): Observable<BaseEntity>
}
