/*
 * Keeps the room topic text and the topic page state as two StateFlows, both built from one stored
 * topic and one manager flag. The topic comes from the provider's cache at start and later from
 * RoomSeatChannelEvent. The flag comes from ZensaTraCore at start, from its role-change stream,
 * and from RoomDetailInfoEvent2 when the current user is the owner. Every source goes through
 * notifyTopicState, which stores both inputs and rebuilds both outputs, so the outputs always
 * combine the latest topic with the latest flag. Every Rx subscription is handed to addDisposable.
 */
package com.yy.dreamer.obbevia.topic.viewmodel

import roomdetail.RoomDetailInfoEvent2
import skillcore.ZensaTraCore
import roomtopic.RoomSeatChannelEvent
import topic.state.TopicStateData

import android.app.Application

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.lifecycle.RxAndroidViewModel
import com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo
import com.yy.mobile.util.log.Logger

import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * ugc room topic viewmodel
 */
class RoomTopicViewModel(application: Application) : RxAndroidViewModel(application) {
    // topic latest info
    private val topicInfo = MutableStateFlow<ObbeViaTopicInfo?>(null)
    /**
     * Text to show for the topic; null when there is no topic or its useTopic is off, otherwise
     * whichever text getTopicContent picks.
     */
    private val topicContentFlow = MutableStateFlow<String?>(null)
    val topicContent: StateFlow<String?>
        get() {
            LogInjectManager.info("Inject_RoomTopicViewModel", "getTopicContent")
            return topicContentFlow
        }

    // topic page status
    private val topicStateFlow = MutableStateFlow<TopicStateData?>(null)

    // topic page data source
    val topicState: StateFlow<TopicStateData?>
        get() {
            LogInjectManager.info("Inject_RoomTopicViewModel", "getTopicState")
            return topicStateFlow
        }

    // manager status
    private val managerPower = MutableStateFlow<Boolean?>(null)

    /**
     * True only when the flag is set to true; both null (not yet known) and false give false.
     */
    fun hasManagerPower(): Boolean {
        LogInjectManager.info("Inject_RoomTopicViewModel", "hasManagerPower")
        return managerPower.value != null && managerPower.value == true
    }

    /**
     * registerTopic runs first, while managerPower is still null, so the first content is built as
     * for a non-manager. registerManagerPermission then sets the power and builds the content again.
     */
    init {
        registerTopic()
        registerManagerPermission()
    }

    /**
     * Reads the manager flag when called, so the caller must store the flag first. A null topic,
     * or one with useTopic false, gives null. A manager gets getTopic() unless the status is 3,
     * which gives getLastTopic(); anyone else gets getLastTopic(). For example, with status 2 a
     * manager sees getTopic() and a non-manager sees getLastTopic().
     */
    private fun getTopicContent(topic: ObbeViaTopicInfo?): String? {
        LogInjectManager.info("Inject_RoomTopicViewModel", "getTopicContent", topic)
        return if (topic != null) {
            if (!topic.useTopic) {
                return null
            }
            val _power = managerPower.value
            if (_power != null && _power == true) {
                if (topic.getStatus() == 3) {
                    topic.getLastTopic()
                } else {
                    topic.getTopic()
                }
            } else {
                topic.getLastTopic()
            }
        } else {
            null
        }
    }

    /**
     * False when ZensaTraCore is not available, and then only the role stream's value decides
     * power.
     */
    private fun isRoomOwner(): Boolean {
        LogInjectManager.info("Inject_RoomTopicViewModel", "isRoomOwner")
        val skillCore: ZensaTraCore? = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        return skillCore != null && skillCore.meIsRoomOw()
    }

    /**
     * Every update ends here. The flag is stored before the text is built because getTopicContent
     * reads managerPower.value, so storing it afterwards would build the text with the old flag.
     * In the page state a null flag becomes false and a null topic gives status 0. StateFlow drops
     * values equal to the current one, so pushing the same state again does not notify collectors.
     */
    private fun notifyTopicState(topic: ObbeViaTopicInfo?, hasManagerPower: Boolean?) {
        LogInjectManager.info("Inject_RoomTopicViewModel", "notifyTopicState", topic, hasManagerPower)
        topicInfo.value = topic
        managerPower.value = hasManagerPower
        topicContentFlow.tryEmit(getTopicContent(topic))
        topicStateFlow.tryEmit(
            TopicStateData(
                hasManagerPower == true,
                topic?.status ?: 0
            )
        )
    }

    private fun registerManagerPermission() {
        LogInjectManager.info("Inject_RoomTopicViewModel", "registerManagerPermission")
        val skillCore: ZensaTraCore? = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        // Seeds the flag from the current roles, manager or owner, when the core exists, and keeps
        // whatever topic is already stored.
        skillCore?.let {
            notifyTopicState(topic = topicInfo.value, hasManagerPower = skillCore.meIsManager() || skillCore.meIsRoomOw())
        }
        // The stream's value is ORed with isRoomOwner, so an owner keeps power even when the
        // stream reports false. If the core is missing, the whole chain is null and nothing is
        // subscribed.
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.watchManagerRoleChangeChange()
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({ power ->
                LogInjectManager.info("Inject_RoomTopicViewModel", "registerManagerPermission\$lambda-5", this, power)
                Logger.info("RoomTopicViewModel", "registerManagerPermission $power")
                // A plain let also runs when no topic is stored yet, so a role change still
                // updates the page state, with a null topic.
                topicInfo.value.let {
                    notifyTopicState(topic = it, hasManagerPower = isRoomOwner() || power)
                }
            }) { ero ->
                LogInjectManager.info("Inject_RoomTopicViewModel", "registerManagerPermission\$lambda-6", ero)
                Logger.error("RoomTopicViewModel", "registerManagerPermission", ero)
            }?.let {
                addDisposable(it)
            }
        EventCenter.getInstance().observeEvent(RoomDetailInfoEvent2::class.java)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    LogInjectManager.info(
                        "Inject_RoomTopicViewModel", "registerManagerPermission\$lambda-8", this, it
                    )
                    Logger.info("RoomTopicViewModel", "registerManagerPermission owner ${it.getDetailInfo()?.ow}")
                    // Power is only granted when the owner uid matches the current user. A
                    // different or missing owner leaves the flag as it is, so this event never
                    // removes power.
                    if (it.getDetailInfo()?.ow?.uid == LoginUserHolder.getCurrentUid()) {
                        topicInfo.value.let {
                            notifyTopicState(topic = it, hasManagerPower = true)
                        }
                    }
                }) {
                    LogInjectManager.info("Inject_RoomTopicViewModel", "registerManagerPermission\$lambda-9", it)
                    Logger.error("RoomTopicViewModel", "registerManagerPermission RoomDetailInfoEventArgs", it)
                }.let {
                    addDisposable(it)
                }
    }

    private fun registerTopic() {
        LogInjectManager.info("Inject_RoomTopicViewModel", "registerTopic")
        Logger.info("RoomTopicViewModel", "registerTopic")
        // Null when the provider is absent, which pushes a state with no text and status 0.
        val cacheTopic = DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java)
                ?.cacheObbeViaTopicInfo
        Logger.info("RoomTopicViewModel", "topic cache:$cacheTopic")
        // Called from init while managerPower is null, so hasManagerPower() gives false and false
        // is stored as the flag.
        notifyTopicState(topic = cacheTopic, hasManagerPower = hasManagerPower())
        registerTopicInfoRxEvent()
    }

    private fun registerTopicInfoRxEvent() {
        LogInjectManager.info("Inject_RoomTopicViewModel", "registerTopicInfoRxEvent")
        // Each event replaces the stored topic entirely, with null too, and keeps the current
        // manager flag.
        EventCenter.getInstance().observeEvent(RoomSeatChannelEvent::class.java)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    LogInjectManager.info(
                        "Inject_RoomTopicViewModel",
                        "registerTopicInfoRxEvent\$lambda-1",
                        this,
                        it
                    )
                    Logger.info(
                        "RoomTopicViewModel",
                        "registerTopicInfoRxEvent RoomTopicInfoUpdateEvent ${it.getTopicInfo()}"
                    )
                    notifyTopicState(topic = it.getTopicInfo(), hasManagerPower = hasManagerPower())
                }) {
                    LogInjectManager.info("Inject_RoomTopicViewModel", "registerTopicInfoRxEvent\$lambda-2", it)
                    Logger.error("RoomTopicViewModel", "registerTopicInfoRxEvent RoomTopicInfoUpdateEvent", it)
                }.let {
                    addDisposable(it)
                }
    }
}
