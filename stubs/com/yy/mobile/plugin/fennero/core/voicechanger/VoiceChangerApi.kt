package com.yy.mobile.plugin.fennero.core.voicechanger

import io.reactivex.Observable

/** Stand-in for the host's voice changer (looked up through Darts): the selected voice, 0 for none. */
class VoiceChangerApi {
    @Volatile
    var selected: Int = 0
        private set

    fun hasActiveVoiceChanger(): Boolean = selected != 0

    /** The voice a user speaks with, null for none (this host knows the signed-in user's only). */
    fun getUserActiveVoiceChanger(uid: Long): Int? =
        if (uid == com.yy.mobile.bizmodel.login.LoginUserHolder.getUid() && selected != 0) selected else null

    fun setSelectVoiceChanger(id: Int): Observable<Int> = Observable.fromCallable { selected = id; id }
}
