package com.yy.mobile.plugin.fennero.core.voicechanger

import io.reactivex.Observable

/** Stand-in for the host's voice changer (looked up through Darts): the selected voice, 0 for none. */
class VoiceChangerApi {
    @Volatile
    var selected: Int = 0
        private set

    fun hasActiveVoiceChanger(): Boolean = selected != 0

    fun setSelectVoiceChanger(id: Int): Observable<Int> = Observable.fromCallable { selected = id; id }
}
