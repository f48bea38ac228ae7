package channelapi

import com.yy.mobile.plugin.fennero.core.zensatra.entity.SetRoomSwitchReq
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Stand-in for the host's room-server HTTP API of a room's switches (Retrofit, on the room server's host). */
interface ChannelMicQueueManager {
    class Result(val code: Int = 0, val message: String? = null)

    @POST("web/channel/skillcard/ugc/room/setRoomSwitch")
    fun setRoomSwitch(@Body req: SetRoomSwitchReq): Observable<Result>
}
