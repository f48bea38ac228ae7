package com.yy.mobile.plugin.fennero.ui.components.toppendant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.components.pendant.LTPendantItem
import com.yy.mobile.plugin.fennero.ui.components.pendant.PendantLayoutListener

/**
 * Stand-in for the host's top-pendant bar base: it inflates the subclass's layout, keeps the
 * pendant player of the left side (the pendants that the host's activity service lists: none
 * here, so only the listeners are kept) and, once the view exists, tells which sides show: the
 * left one when it holds pendants, the right one (the room's slot beside the pendants) always.
 */
abstract class BaseTopPendantComponent : BaseRoomComponent() {

    /** The host's player of the large (left) pendants. */
    class PendantPlayer {
        class LayoutManager {
            val layoutListeners = mutableListOf<PendantLayoutListener>()
        }

        val layoutManager: LayoutManager? = LayoutManager()
        val items = mutableListOf<LTPendantItem>()
    }

    var largePendantPlayer: PendantPlayer? = null
        private set

    abstract fun getLayoutId(): Int

    abstract fun getLeftPendantContainerId(): Int

    abstract fun getLeftPendantPlayContainerId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        largePendantPlayer = PendantPlayer()
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.post {
            val left = largePendantPlayer?.items?.isNotEmpty() == true
            EventCenter.getInstance().post(MiniGameTopPendantEvent(TopPendantType.LeftTopPendant, left))
            EventCenter.getInstance().post(MiniGameTopPendantEvent(TopPendantType.RightTopPendant, true))
        }
    }

    open fun onExpand(item: LTPendantItem, duration: Long?, showTime: Long?, onFinish: () -> Unit) {
    }

    open fun onLivePreSelect(model: LiveSlideModel) {
    }
}
