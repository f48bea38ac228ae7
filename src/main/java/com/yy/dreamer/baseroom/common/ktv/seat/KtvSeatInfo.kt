package com.yy.dreamer.baseroom.common.ktv.seat

import com.baidu.yy.mobile.pandora.base.LogInjectManager

/**
 * The defaults describe an empty seat: uid 0, no avatar, mic closed, unlocked and online. Callers
 * treat a uid of 0 or less as unoccupied.
 */
class KtvSeatInfo constructor(
    private val uid: Long = 0,
    private val avatar: String = "", //座位头像
    private var micOpen: Boolean = false, //麦克风开
    private val locked: Boolean = false,//座位锁
    private val online: Boolean = true, //座位在线
    private var stateDesc: String = "",
    private val stateStyle: KtvSeatStyle = KtvSeatStyle.ROOM_OW,
    private val gender: Int = 0 //性别数据
) {
    fun getUid(): Long {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("getUid"))
        return uid
    }

    fun getAvatar(): String {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("getAvatar"))
        return avatar
    }

    /**
     * True only if the uid had an entry in the audio volume map when the seat was built. It stays
     * false when that map is null.
     */
    fun isMicOpen(): Boolean {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("isMicOpen"))
        return micOpen
    }

    fun setMicOpen(micOpen: Boolean) {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("setMicOpen", micOpen))
        this.micOpen = micOpen
    }

    fun isLock(): Boolean {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("isLock"))
        return locked
    }

    fun isOnline(): Boolean {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("isOnline"))
        return online
    }

    fun getStateDesc(): String {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("getStateDesc"))
        return stateDesc
    }

    /**
     * Only the description and mic state can change after construction. All other fields stay
     * fixed.
     */
    fun setStateDesc(stateDesc: String) {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("setStateDesc", stateDesc))
        this.stateDesc = stateDesc
    }

    fun getStateStyle(): KtvSeatStyle {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("getStateStyle"))
        return stateStyle
    }

    fun getGender(): Int {
        LogInjectManager.info("Inject_KtvSeatInfo", *arrayOf("getGender"))
        return gender
    }

}
