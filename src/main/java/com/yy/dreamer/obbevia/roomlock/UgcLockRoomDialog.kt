/*
 * Collects a four-digit password and asks the server to lock the current room with it. The input
 * widget reports each change, which updates the stored password and enables the confirm button
 * only for exactly four digits. A tap then encrypts the value and sends it with the room id on an
 * IO thread. The reply is handled on the main thread: on success the cached room detail is marked
 * as password-protected, otherwise the server message or a generic toast is shown, and on every
 * path the input is cleared and the dialog closes.
 */
package com.yy.dreamer.obbevia.roomlock

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.core.room.protocol.BaseEntity
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.encrypt
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import roominfo.RoomInfoApi
import io.reactivex.Observable
import zensatra.api.ZensaTraApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UgcLockRoomDialog : BaseLockDialog() {

    companion object

    /**
     * Holds the latest text from the input widget, so it may contain partial input. The button
     * stays disabled unless the text is four digits.
     */
    private var inputPsw = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.drbase_layout_ugc_room_lock, container, false)
        // A tap on the root view clears the input and dismisses, the same as the close button.
        v.setOnClickListener {
            view?.findViewById<VerifyEditText>(R.id.psw)?.clearInput()
            dismissAllowingStateLoss()
        }
        return v
    }

    override fun onDestroyView() {
        // Clears any typed digits when the view is torn down so they are not left in the widget.
        view?.findViewById<VerifyEditText>(R.id.psw)?.clearInput()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.close)?.setOnClickListener {
            view.findViewById<VerifyEditText>(R.id.psw)?.clearInput()
            dismissAllowingStateLoss()
        }
        val button = view.findViewById<View>(R.id.btn)
        button.setEnabled(false)

        button.setOnClickListener {
            if (inputPsw.isNotEmpty()) {
                toLockUgc(inputPsw)
            } else {
                ToastUtil.show("请输入4位数字")
            }
        }

        val eText = view.findViewById<VerifyEditText>(R.id.psw)
        eText.addInputCompleteListener(object : VerifyEditText.InputCompleteListener {
            override fun onInputChange(s: String?) {
                button.setEnabled(s?.length == 4 && (s?.let { TextUtils.isDigitsOnly(it) } == true))
                inputPsw = s ?: ""
            }

            override fun complete(s: String?) {
            }

        })
        eText.requestFocus()
    }

    @SuppressLint("CheckResult")
    private fun toLockUgc(psw: String) {
        Logger.info("UgcLockRoomDialog", "toLockUgc")
        Observable.just(psw)
            .map { encrypt(it) }
            .flatMap { p ->
                val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId ?: 0L
                HttpManager.getInstance()
                    .getApi(ResourceConfig.getZensaTraUrl(), ZensaTraApi::class.java)
                    .setRoomLock(roomId, p)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: BaseEntity ->
                Logger.info("UgcLockRoomDialog", "toLockUgc result:" + result.result + " msg:" + result.msg)
                view?.findViewById<VerifyEditText>(R.id.psw)?.clearInput()
                if (result.result == 0) {
                    ToastUtil.show("房间已上锁")
                    // Updates the cached room detail so that code reading it sees the room as
                    // password-protected.
                    DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo?.hasPwd = true
                } else {
                    if (result.msg.isNullOrEmpty()) {
                        ToastUtil.show("设置密码失败，清稍后重试")
                    } else {
                        ToastUtil.show(result.msg)
                    }

                }
                dismissAllowingStateLoss()
            }) { it ->
                Logger.error("UgcLockRoomDialog", "toLockUgc error:", it)
                view?.findViewById<VerifyEditText>(R.id.psw)?.clearInput()
                ToastUtil.show("设置密码失败，清稍后重试")
                dismissAllowingStateLoss()
            }
            .apply { addDisposable(this) }
    }
}
