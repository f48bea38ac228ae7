/*
 * Holds the greet tool's float-button flows and feeds them from two sources started at
 * construction: a one-shot greet-chat query and a greet broadcast subscription. onCleared tears
 * both down: it disposes the query and unregisters the broadcast by the id returned when it was
 * created. The last greet-chat answer lives in the companion, so every instance shares it, and
 * isCompereGreetPermitted reads it without a view model.
 */
package com.yy.dreamer.zensatra.floatbutton

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.yy.common.http.HttpManager
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.autosayhello.repo.AutoSayHelloRedDotEntity
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.YLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import zensatra.api.ZensaTraApi
import zensatra.api.ZensaTraApi2

/**
 * The compere greet tool's float-button state: whether the signed-in user may greet (the server's
 * greet-chat answer, kept for the web method), the red count of new greets (greet broadcast uri
 * 103), the chat keyboard that hides the button, and the server's greet notes (uri 102) as toasts.
 */
class CompereGreetViewModel : ViewModel() {

    /**
     * Starts from the shared answer, so a new instance shows the last known result before its own
     * query returns.
     */
    private val _supportChat = MutableStateFlow(permitted)
    val supportChat: StateFlow<Boolean> = _supportChat

    private val _keyboardShow = MutableStateFlow(false)
    val keyboardShow: StateFlow<Boolean> = _keyboardShow

    private val _newMessageCount = MutableStateFlow(0)
    val newMessageCount: StateFlow<Int> = _newMessageCount

    /**
     * Toasts go through a buffered channel, so each note reaches one collector once and is not
     * replayed the way a StateFlow value would be.
     */
    private val _toastEvent = Channel<ToastEvent>(Channel.BUFFERED)
    val toastEvent: Flow<ToastEvent> = _toastEvent.receiveAsFlow()

    /**
     * Declared before broadcastId because property initializers run top to bottom, and the
     * subscription made at construction needs this callback already set.
     */
    private val callback = object : BroadcastCallback<String>() {
        override fun onNext(r: String) = handleBroadcast(r)
    }

    private var broadcastId: String? =
        SmartFlyper.getInstance().create(ZensaTraApi2::class.java).compereGreetInfoBroadCast(callback)

    /**
     * On error only a log is written, and permitted and supportChat keep their previous values.
     */
    private val supportQuery: Disposable =
        HttpManager.getInstance().getApi(HdHostProvider.getInstance().host, ZensaTraApi::class.java)
            .isSupportGreetChat(LoginUserHolder.getUid())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rsp ->
                permitted = rsp.isSuccess && rsp.data
                _supportChat.value = permitted
            }, { YLog.error(TAG, "isSupportGreetChat error", it) })

    fun updateKeyboardShow(show: Boolean) {
        _keyboardShow.value = show
    }

    fun resetNewMessageCount() {
        _newMessageCount.value = 0
    }

    private fun handleBroadcast(data: String) {
        val redDot = JsonParser.fromJson(data, AutoSayHelloRedDotEntity::class.java)
        // Uri 103 replaces the count rather than adding to it, and a missing data block resets it
        // to 0.
        if (redDot.uri == 103) {
            _newMessageCount.value = redDot.data?.redCount ?: 0
        } else if (redDot.uri == 102) {
            // Uri 102 is parsed a second time as the note entity. A null or empty msg gives no
            // toast, and send is launched in viewModelScope because it suspends. Other uris are
            // ignored.
            JsonParser.fromJson(data, CompereGreetInfoEntity::class.java).data?.msg?.takeIf { it.isNotEmpty() }
                ?.let { viewModelScope.launch { _toastEvent.send(ToastEvent(it)) } }
        }
    }

    override fun onCleared() {
        supportQuery.dispose()
        broadcastId?.let { SmartFlyper.getInstance().removeBroadCast(it) }
        broadcastId = null
        super.onCleared()
    }

    companion object {
        private const val TAG = "CompereGreetViewModel"

        /** The server's last greet-chat answer for the signed-in user. */
        @Volatile
        private var permitted = false

        @JvmStatic
        fun isCompereGreetPermitted(): Boolean = permitted
    }
}
