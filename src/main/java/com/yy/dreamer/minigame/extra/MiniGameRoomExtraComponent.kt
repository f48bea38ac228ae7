/*
 * Fragment component for the mini-game room's extra area: it inflates a fixed layout, hands three
 * groups to the base class and wires an up-arrow that is revealed 1.2 seconds after view creation.
 * Creating the view shows the parent container; destroying it hides the container and cancels a
 * pending reveal. An arrow tap posts two EventCenter events, and room-detail events create an
 * ActiveExtraPresenter once, as soon as cached room details exist.
 */
package com.yy.dreamer.minigame.extra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.common.util.AppContextHolder
import roominfo.RoomInfoApi
import roomdetail.RoomDetailInfoEvent2
import skillroomevent.ZensaTraStateEventArgs
import servicelocator.ServiceLocator
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.components.extra.BaseExtraComponent
import com.yy.mobile.plugin.fennero.ui.components.extra.presenter.ActiveExtraPresenter
import com.yy.mobile.util.log.Logger
import app.ktv.event.KtvMarkerArgs

class MiniGameRoomExtraComponent : BaseExtraComponent() {
    companion object MiniGameRoomExtraCompanion {
    }

    /**
     * Null until initViews finds it; all uses are safe calls, so earlier calls do nothing.
     */
    private var arrowView: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogInjectManager.info(
            "Inject_MiniGameRoomExtraComponent",
            "onCreateView",
            inflater,
            container,
            savedInstanceState
        )
        // Base views are initialised first; attachToRoot is false because the fragment framework
        // attaches the returned view itself.
        initBaseViews()
        return inflater.inflate(R.layout.drbase_fragment_extra_mini_game, container, false)
    }

    override fun initViews(view: View) {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "initViews", view)
        setTopGroup(view.findViewById(R.id.v_extra_top_group))
        setMiddleGroup(view.findViewById(R.id.v_extra_middle_group))
        setBottomGroup(view.findViewById(R.id.v_extra_bottom_group))
        arrowView = view.findViewById(R.id.iv_chat_arrow_up)
        // Only the image is set here; the arrow's visibility stays as the layout defines until
        // mShowArrowTask runs.
        arrowView?.setImageResource(R.drawable.drbase_ic_chat_arrow_up_gray)
        arrowView?.setOnClickListener {
            onArrowClick(it)
        }
        updateLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info(
            "Inject_MiniGameRoomExtraComponent",
            "onViewCreated",
            view,
            savedInstanceState
        )
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("MiniGameRoomExtraComponent", "onViewCreated")
        // Schedule the arrow reveal, then show the enclosing container and request a parent
        // relayout.
        showArrowDelay()
        relayoutParent(true)
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "onDestroyView")
        super.onDestroyView()
        Logger.debug("MiniGameRoomExtraComponent", "onDestroyView")
        // Drops a still-pending reveal when the view is destroyed within 1.2 seconds of its
        // creation.
        cancelShowArrow()
        relayoutParent(false)
    }

    private fun cancelShowArrow() {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "cancelShowArrow")
        arrowView?.removeCallbacks(mShowArrowTask)
    }

    private fun showArrowDelay() {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "showArrowDelay")
        arrowView?.postDelayed(mShowArrowTask, 1_200)
    }

    private fun onArrowClick(it: View) {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "initViews\$lambda-1", it)
        // Posts in sequence a screen-state event with screenState false, then a KtvMarkerArgs.
        EventCenter.getInstance().postEvent(
            ZensaTraStateEventArgs(
                screenState = false
            )
        )
        EventCenter.getInstance().postEvent(KtvMarkerArgs())
    }

    private fun relayoutParent(isVisible: Boolean) {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "relayoutParent", isVisible)
        try {
            // Null without a view or without a View parent; visibility is then left untouched, yet
            // the parent fragment still gets a layout request.
            val container = this.view?.parent as? View
            Logger.info(
                "MiniGameRoomExtraComponent",
                "relayoutParent $isVisible container:$container"
            )
            if (isVisible) {
                container?.visibility = View.VISIBLE
            } else {
                container?.visibility = View.GONE
            }
            parentFragment?.view?.requestLayout()
        } catch (e: Exception) {
            Logger.error("MiniGameRoomExtraComponent", "relayoutParent error: ${e.message}")
            // Errors are logged; debug builds rethrow them, others carry on.
            if (AppContextHolder.get().isDebug()) {
                throw e
            }
        }
    }

    override fun showSideCarousel(): Boolean {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "showSideCarousel")
        return false
    }

    /**
     * 收到房间详情后初始化Presenter
     */
    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "onRoomDetailInfoEvent", args)
        // Base handling runs first, then the presenter is created if it is still missing.
        super.onRoomDetailInfoEvent(args)
        initExtraPresenter()
    }

    private fun initExtraPresenter() {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "initExtraPresenter")
        val roomInfo = ServiceLocator.get(RoomInfoApi::class.java).cachedRoomDetailInfo
        // Creation happens once: later events leave an existing presenter alone, and without
        // cached room details nothing is built until a later event finds them.
        if (presenter == null && roomInfo != null) {
            // viewLifecycleOwner exists only while the fragment has a view, so this expects the
            // event between onCreateView and onDestroyView.
            presenter = ActiveExtraPresenter(
                this.viewLifecycleOwner, this.viewModelStore,
                this.container, this.childFragmentManager,
                activity,
            )
        }
    }

    private val mShowArrowTask = Runnable {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponent", "mShowArrowTask\$lambda-0", this)
        arrowView?.visibility = View.VISIBLE
    }
}
