package com.yy.mobile.plugin.fennero.core.media

import android.Manifest
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.permission.PermissionUtils
import com.yy.mobile.plugin.fennero.core.media.interceptor.Chain
import com.yy.mobile.plugin.fennero.core.media.interceptor.Interceptor
import mic.MicService
import room.RoomManager
import tv.athena.live.streamanagerchor.bean.AudioState

/**
 * Stand-in for the host's mic opener factory: an opener runs the given check steps, then opens the
 * mic (mic service on, the room's publisher sending audio) when the screen holds the record-audio
 * permission (1), else answers -1.
 */
class MicOpenerFactory {
    class MicOpener(private val interceptors: List<Interceptor>) {
        suspend fun openMic(request: Request2): Response2 = step(0, request)

        private suspend fun step(index: Int, request: Request2): Response2 {
            if (index < interceptors.size) {
                return interceptors[index].intercept(object : Chain {
                    override suspend fun proceed(request: Request2) = step(index + 1, request)
                    override fun request() = request
                })
            }
            val activity = request.activity ?: return Response2(-1)
            if (!PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                return Response2(-1)
            }
            DartsApi.getDartsNullable(MicService::class.java)?.setOpenMic(true)
            RoomManager.getRoom().publisher.audioState = AudioState.Publishing
            return Response2(1)
        }

        /** Closes the mic: mic service off, the room's publisher stops sending audio. */
        fun closeMicPublish() {
            DartsApi.getDartsNullable(MicService::class.java)?.setOpenMic(false)
            RoomManager.getRoom().publisher.audioState = AudioState.Stopped
        }

        /** The same under the name the skill room's compat component calls. */
        fun closeMic() = closeMicPublish()
    }

    fun create(): MicOpener = MicOpener(emptyList())

    /** The same under the name the skill room's compat component calls. */
    fun createMicOpener(): MicOpener = create()

    fun create(interceptors: List<Interceptor>): MicOpener = MicOpener(interceptors)
}
