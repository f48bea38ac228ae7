/*
 * Holds the state of a host's greeting-list screen, loading the list and switch changes over
 * Retrofit with RxJava and exposing results as StateFlows plus one-off toast texts. A list load
 * runs fetchList, then onGreetListResult, then applyData, which posts a change event, may queue a
 * refresh toast, stores the data and the switch flag, and clears the refreshing flag. A push
 * broadcast registered at construction can also flip the switch state and show a message.
 * onCleared disposes every pending request and unregisters that broadcast.
 */
package com.yy.dreamer.zensatra.greet

import api.GreetApi
import zensatra.api.ZensaTraApi2 as GreetBroadcastApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.common.http.RetrofitHelper
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.floatbutton.CompereGreetInfoEntity
import com.yy.mobile.EventBus
import com.yy.mobile.repository.HomeHostProvider
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.YLog
import event.GreetListChangedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CompereGreetListViewModel : ViewModel() {

    /**
     * Null until the first response with non-null data, so currentVisibleUsers returns an empty
     * list before then.
     */
    private val _userData = MutableStateFlow<GreetUserData?>(null)
    val userData: StateFlow<GreetUserData?> = _userData

    /**
     * Tab 0 shows every user; any other value shows only users whose supportStatus is at least 20.
     */
    private val _selectedTab = MutableStateFlow(0)
    val selectedTab: StateFlow<Int> = _selectedTab

    /**
     * Starts as open and is overwritten by list data, a successful switch call or a greeting
     * broadcast.
     */
    private val _greetIsOpen = MutableStateFlow(true)
    val greetIsOpen: StateFlow<Boolean> = _greetIsOpen

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    /**
     * A default Channel has no buffer, so each send suspends in viewModelScope until a collector
     * takes the text, and each toast reaches only one collector.
     */
    private val _toastEvent = Channel<String>()
    val toastEvent: Flow<String> = _toastEvent.receiveAsFlow()

    private var greetListDisposable: Disposable? = null
    private val disposables = CompositeDisposable()

    private val api by lazy { RetrofitHelper.getInstance().create(HomeHostProvider.getInstance().getHost(), GreetApi::class.java) }

    private val broadcastCallback by lazy {
        object : BroadcastCallback<String>() {
            override fun onNext(r: String) {
                handleGreetBroadcast(r as String)
            }
        }
    }

    private var broadcastId: String? = null

    init {
        // Registered in init so broadcasts arrive from construction on; the returned id is what
        // onCleared needs to unregister.
        broadcastId = SmartFlyper.getInstance().create(GreetBroadcastApi::class.java).compereGreetInfoBroadCast(broadcastCallback)
    }

    fun fetchList(isFromRefresh: Boolean) {
        // Cancels the earlier list request so a late reply from a previous tab or refresh cannot
        // overwrite newer results.
        greetListDisposable?.dispose()
        greetListDisposable = api.getGreetList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> onGreetListResult(isFromRefresh, response) },
                { error -> onGreetListError(error) }
            )
        greetListDisposable?.let { disposables.add(it) }
    }

    private fun onGreetListResult(isFromRefresh: Boolean, response: GreetListRsp) {
        val data = response.data
        YLog.info("CompereGreetListViewModel", "getGreetList result=${response.result} users=${data?.users?.size}")
        // Without data the current list is kept, but the refreshing flag is still cleared so the
        // pull-to-refresh indicator stops.
        if (data == null) {
            _isRefreshing.value = false
            return
        }
        applyData(data, isFromRefresh)
    }

    private fun onGreetListError(error: Throwable) {
        YLog.error("CompereGreetListViewModel", "getGreetList error", error)
        _isRefreshing.value = false
    }

    fun setSelectedTab(tab: Int) {
        _selectedTab.value = tab
        // A tab change refetches without the refresh toast.
        fetchList(false)
    }

    fun toggleSwitch(open: Boolean) {
        YLog.info("CompereGreetListViewModel", "toggleSwitch open=$open")
        disposables.add(
            api.setGreetSwitch(if (open) 1 else 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> onSwitchResult(open, response) },
                    { error -> onSwitchError(error) }
                )
        )
    }

    private fun onSwitchResult(open: Boolean, response: GreetSwitchRsp) {
        val result = response.result
        val msg = response.msg
        YLog.info("CompereGreetListViewModel", "setGreetSwitch result=$result msg=$msg data=${response.data}")
        // A coroutine is needed because Channel.send suspends.
        viewModelScope.launch {
            if (result == 0) {
                _greetIsOpen.emit(open)
            } else {
                // On a non-zero result the switch state stays unchanged and only a non-empty
                // server message is shown.
                msg?.takeIf { it.isNotEmpty() }?.let { _toastEvent.send(it) }
            }
        }
    }

    private fun onSwitchError(error: Throwable) {
        YLog.error("CompereGreetListViewModel", "setGreetSwitch error", error)
    }

    /**
     * Set before the request; applyData, a null-data reply or an error clears it again.
     */
    fun onPullRefresh() {
        _isRefreshing.value = true
        fetchList(true)
    }

    fun currentVisibleUsers(): List<GreetUserInfo> {
        val data = _userData.value ?: return emptyList()
        val users = data.users ?: emptyList()
        return if (_selectedTab.value == 0) {
            users
        } else {
            users.filter { user -> user.supportStatus >= 20 }
        }
    }

    private fun applyData(newData: GreetUserData, isFromRefresh: Boolean) {
        // Posted for every applied reply, before the new state is stored.
        EventBus.getDefault().post(GreetListChangedEvent())
        if (isFromRefresh) {
            // Must run before _userData is overwritten, since the toast compares the old list with
            // the new one.
            showRefreshToast(_userData.value, newData)
        }
        _userData.value = newData
        _greetIsOpen.value = newData.open == 1
        YLog.info("CompereGreetListViewModel", "applyData: open=${newData.open} users=${newData.users?.size}")
        _isRefreshing.value = false
    }

    private fun showRefreshToast(old: GreetUserData?, new: GreetUserData) {
        viewModelScope.launch {
            if (_selectedTab.value == 0) {
                // A missing list counts as 0. Old 5 and new 8 give diff 3 and the text "3"; diff
                // 99 or more gives "99+"; a shrinking list sends no toast.
                val diff = (new.users?.size ?: 0) - (old?.users?.size ?: 0)
                if (diff > 0) {
                    val countText = if (diff < 99) diff.toString() else "99+"
                    _toastEvent.send("为你推荐了${countText}名用户")
                } else if (diff == 0) {
                    _toastEvent.send("暂无新用户")
                }
            } else {
                _toastEvent.send("已更新为最新状态")
            }
        }
    }

    private fun handleGreetBroadcast(data: String) {
        YLog.info("CompereGreetListViewModel", "greet broadcast: $data")
        val entity = JsonParser.fromJson(data, CompereGreetInfoEntity::class.java)
        // Only uri 102 is handled. A missing body or ban counts as 0 and marks the switch open,
        // while any non-zero ban marks it closed.
        if (entity.uri == 102) {
            val body = entity.data
            val ban = body?.ban ?: 0
            viewModelScope.launch {
                _greetIsOpen.emit(ban == 0)
                entity.data?.msg?.takeIf { it.isNotEmpty() }?.let { _toastEvent.send(it) }
            }
        }
    }

    override fun onCleared() {
        // Disposing the composite also cancels the current list request, which was added to it in
        // fetchList.
        greetListDisposable = null
        disposables.dispose()
        broadcastId?.let {
            SmartFlyper.getInstance().removeBroadCast(it)
            broadcastId = null
        }
        super.onCleared()
    }

    companion object
}
