/*
 * Center-control item that clears the room's charm value after confirmation. A click opens an
 * OK/Cancel dialog. On OK, it takes topSid and subSid from the current channel info and calls
 * resetCharm on the io scheduler, with the result handled on the main thread. Success shows a
 * toast and dismisses the panel. A failed reply shows its own message or a default one, and a
 * stream error shows the default.
 */
package com.yy.dreamer.zensatra.ui.components.centercontrol.views

import channel.ChannelInfoManager
import android.content.Context
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.dreamer.baseroom.common.centercontrol.views.BaseOperaView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.repository.HomeHostProvider
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zensatra.api.ZensaTraApi

class ResetCharmActionView : BaseOperaView {
    /**
     * One API client is built per view instance, from the home host read when the view is
     * constructed.
     */
    private val charmApi =  HttpManager.getInstance().create(HomeHostProvider.get().host, ZensaTraApi::class.java)
    
    constructor(context: Context) : super(context) {
        // Reported on every construction, before any click; the confirmed reset reports a
        // different event.
        ChannelStatsUtil.reportClick("0024")
    }

    override fun doLogic() {
        vText.text = "重置心动值"
        vIcon.setImageResource(R.drawable.drbase_icon_reset_charm_menu)
        setOnClickListener {
            delegate?.showOkCancelDialog("是否清除心动值？", false, {
                // With no current channel info, confirming does nothing: no request, no stats
                // event and no dismissal.
                DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentChannelInfo?.let { info ->
                    ChannelStatsUtil.reportClick("0025")
                    charmApi.resetCharm(info.topSid, info.subSid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ entity ->
                            if (entity.isSuccess) {
                                ToastUtil.show("已重置心动值")
                                delegate?.dismissTarget()
                            } else {
                                // A failed reply with a null msg falls back to the default text;
                                // in both failure paths the panel stays open.
                                ToastUtil.show(entity.msg ?: "心动值重置失败")
                            }
                        }, {
                            ToastUtil.show("心动值重置失败")
                        })
                }
            })
        }
    }
}
