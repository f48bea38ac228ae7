package com.yy.dreamer.zensatra.ui.components.requirement

import android.annotation.SuppressLint
import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.dreamer.mmkv.CommonKVStore
import com.yy.dreamer.obbevia.domain.RoomInfoVo
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import com.yy.core.yyp.smart.SmartFlyper
import skillcard.api.UgcLorlenoRequirementApi
import kotlinx.coroutines.flow.MutableStateFlow
import roominfo.RoomInfoApi
import skillcard.api.RestApiUrls
import skillcard.api.RoomInfoApi as ObbeViaInfoApi

/**
 * State of the team-up (开黑) requirement popup: the room's requirement text (its custom game
 * options), whether the user may edit it (the room owner), whether it opens by itself when its
 * anchor is placed (a setting of the user's, kept in CommonKVStore), and whether it shows.
 */
class Store {
    val canEdit = MutableStateFlow(false)
    val desc = MutableStateFlow("")
    val auto = MutableStateFlow(CommonKVStore.store().preferences().getBoolean(KEY_AUTO, true))
    val show = MutableStateFlow(false)

    private var scope: CoroutineScope? = null
    private var request: Disposable? = null
    /** The popup opens by itself once a room. */
    private var autoShown = false

    fun init(scope: CoroutineScope) {
        this.scope = scope
        // the room server's broadcast that a room's team-up requirement changed
        scope.launch {
            SmartFlyper.instance.create(UgcLorlenoRequirementApi::class.java).ugcLorlenoRequirementApiBroadcast()
                ?.consumeEach { loadData() }
        }
    }

    @SuppressLint("CheckResult")
    fun loadData() {
        val detail = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo ?: return
        request?.dispose()
        request = HttpManager.getInstance().getApi(HdHostProvider.getInstance().host, ObbeViaInfoApi::class.java)
            .getObbeViaInfoByChannel(RestApiUrls.getObbeViaInfoUrl(), detail.topSid, detail.subSid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rsp -> rsp.data?.let { onRoomInfo(it) } }, { Logger.error(TAG, "loadData failed", it) })
    }

    private fun onRoomInfo(info: RoomInfoVo) {
        canEdit.value = info.uid != null && info.uid == LoginUserHolder.getUid()
        desc.value = info.customOptions.orEmpty().joinToString("；") { option ->
            "${option.fieldName.orEmpty()}：${option.options.orEmpty().joinToString("/")}"
        }
        Logger.info(TAG, "onRoomInfo canEdit=${canEdit.value} desc=${desc.value}")
    }

    /** The anchor has placed the popup; a click on the anchor opens it, else the auto setting does. */
    fun afterUpdatePosition(userClick: Boolean) {
        if (userClick) {
            show.value = !show.value
        } else if (auto.value && !autoShown && desc.value.isNotEmpty()) {
            autoShown = true
            show.value = true
        }
    }

    fun triggerAuto() {
        auto.value = !auto.value
        CommonKVStore.store().preferences().putBoolean(KEY_AUTO, auto.value)
    }

    fun closeWin() {
        show.value = false
    }

    fun reset() {
        request?.dispose()
        canEdit.value = false
        desc.value = ""
        show.value = false
        autoShown = false
    }

    fun destroy() {
        reset()
        scope = null
    }

    companion object {
        private const val TAG = "LorlenoRequirementStore"
        private const val KEY_AUTO = "lorleno_requirement_auto_show"
    }
}
