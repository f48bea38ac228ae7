/*
 * Hosts the room-lock flow in a dialog. It shows an unlock fragment first and can swap in a reset
 * fragment in the same container; it also sends the lock or unlock request itself. Each child
 * fragment receives this dialog through setUnlockView and can call toUnlock, toReset or toLockUgc
 * on it. toLockUgc runs the request on the io scheduler and reports the outcome on the main thread
 * with a toast. It then dismisses the dialog whatever the result.
 */
package com.yy.dreamer.obbevia.roomlock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import zensatra.api.ZensaTraApi
import roominfo.RoomInfoApi
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.util.ImeUtils
import com.yy.mobile.util.StringDigest
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 解锁弹窗
 */
class UgcUnlockRoomDialog : BaseLockDialog(), RoomLockActions {

    /**
     * Clicking the inflated root dismisses the dialog, as the close button set up in onViewCreated
     * also does.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.drbase_layout_ugc_room_unlock_contain, container, false).also {
            it.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Hides the soft keyboard against the root view, so a keyboard raised while the dialog was
     * shown is not left open after it goes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.run {
            ImeUtils.hideSoftInput(this.context, this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_close)?.setOnClickListener { dismissAllowingStateLoss() }
        toUnlock()
    }

    /**
     * Replaces whatever fragment is in R.id.contain. commitAllowingStateLoss lets the swap go
     * through after state has been saved instead of throwing.
     */
    override fun toUnlock() {
        childFragmentManager.beginTransaction().run {
            replace(R.id.contain, UgcUnlockFragment().also {
                it.setUnlockView(this@UgcUnlockRoomDialog)
            })
            commitAllowingStateLoss()
        }
    }

    override fun toReset() {
        childFragmentManager.beginTransaction().run {
            replace(R.id.contain, UgcResetLockFragment().also {
                it.setUnlockView(this@UgcUnlockRoomDialog)
            })
            commitAllowingStateLoss()
        }
    }

    /**
     * An empty psw means unlock and is sent as an empty string, while a non-empty one is sent as
     * its StringDigest hash. With no RoomInfoApi the room id falls back to 0. On result 0, an
     * unlock also clears hasPwd on the cached room detail. A non-zero result shows the server msg,
     * or errorMsg when msg is null or empty.
     */
    override fun toLockUgc(psw: String) {
        Logger.debug("UgcLockRoomDialog", "toLockUgc psw isEmpty:${psw.isEmpty()}")
        val errorMsg = if (psw.isEmpty()) {
            "房间解锁失败，清稍后重试"
        } else {
            "设置密码失败，清稍后重试"
        }
        addDisposable(Observable.just(psw)
            .map { if (psw.isEmpty()) "" else StringDigest.digest(psw) }
            .flatMap {
                val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId ?: 0L
                val r = HttpManager.getInstance().getService(
                    ResourceConfig.getServiceName(),
                    ZensaTraApi::class.java
                ).setRoomLock(roomId, it)
                r
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.debug("UgcLockRoomDialog", "toLockUgc result:${it.result} msg:${it.msg}")
                if (it.result == 0) {
                    if (psw.isEmpty()) {
                        ToastUtil.showToast("房间已解锁")
                        DartsApi.getDartsNullable(RoomInfoApi::class.java)?.getCachedRoomDetailInfo()?.hasPwd = false
                    } else {
                        ToastUtil.showToast("房间已上锁")
                    }
                } else {
                    it.msg.let {
                        if (it.isNullOrEmpty()) {
                            ToastUtil.showToast(errorMsg)
                        } else {
                            ToastUtil.showToast(it)
                        }
                    }
                }
                dismissAllowingStateLoss()
            }, {
                Logger.error("UgcLockRoomDialog", "toLockUgc error:", it)
                ToastUtil.showToast(errorMsg)
                dismissAllowingStateLoss()
            })
        )
    }

}
