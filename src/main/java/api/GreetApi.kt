package api

import com.yy.dreamer.zensatra.greet.GreetListRsp
import com.yy.dreamer.zensatra.greet.GreetSwitchRsp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The compere's greet list (users handed to the compere to greet) and the greet switch. */
interface GreetApi {
    @GET("web/channel/skillcard/greet/list")
    fun getGreetList(): Observable<GreetListRsp>

    @GET("web/channel/skillcard/greet/switch")
    fun setGreetSwitch(@Query("open") open: Int): Observable<GreetSwitchRsp>
}
