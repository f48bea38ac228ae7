package com.yy.mobile.plugin.fennero.ui.components

import android.os.Bundle
import channelargs.ChannelChangeArgs
import com.yy.mobile.EventCenter
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import roomdetail.RoomDetailInfoEvent2

/**
 * Stand-in for the host's room component base: while the component exists it hands the host's
 * channel events (joined, left, room detail, sub-channel change) to the matching hooks.
 */
open class BaseRoomComponent : ChannelComponent() {
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bus = EventCenter.getInstance()
        addDisposable(bus.observe(JoinChannelArgs::class.java).subscribe { onJoinChannelSuccess(it) })
        addDisposable(bus.observe(LeaveChannelArgs::class.java).subscribe { onLeaveCurrentChannel(it) })
        addDisposable(bus.observe(RoomDetailInfoEvent2::class.java).subscribe { onRoomDetailInfoEvent(it) })
        addDisposable(bus.observe(ChannelChangeArgs::class.java).subscribe { onChangeSubChannelBefore(it) })
        addDisposable(bus.observe(roomdetail.RoomDetailInfoBroadCastEvent::class.java).subscribe { onRoomDetailInfoBroadCastEvent(it) })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** The host asks a signed-out user to sign in (its login page). */
    fun showLoginRequired() {
        servicelocator.ServiceLocator.get(com.yy.mobile.ylink.bridge.coreapi.DreamerNavigationUtilApi::class.java)
            ?.toLogin(activity, false, false)
    }

    /** The host's dialogs for this component's screen. */
    fun dialogHelper(): com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog =
        com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog(requireActivity())

    /** Ends the component's subscriptions (its channel hooks and what it added). */
    fun release() {
        disposables.clear()
    }

    /** The component's context (the room page), as the host's base names it. */
    protected val mContext: android.content.Context?
        get() = context

    /** The room page's back press, offered to each component; true when the component used it. */
    open fun onBackPressed(): Boolean = false

    open fun onHandleBackPressed(): Boolean = false

    fun disposeAll() {
        disposables.clear()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Ends and forgets one of the component's subscriptions; false when it holds none such. */
    fun removeDisposable(disposable: Disposable): Boolean = disposables.remove(disposable)

    /** A view of the component's view. */
    fun findViewById(id: Int): android.view.View? = view?.findViewById(id)

    /** Whether the component is added to its screen with its view. */
    fun isComponentReady(): Boolean = isAdded && view != null

    fun isComponentStateValid(): Boolean = isComponentReady()

    /** Whether the host is in the room's channel. */
    fun isRoomReady(): Boolean = session.DreamerSession.isReady()

    /** Whether the component is shown in a room the host is in (the game-card button). */
    fun isRoomAvailable(): Boolean = isComponentReady() && isRoomReady()

    open fun onJoinChannelSuccess(args: JoinChannelArgs) {
    }

    open fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
    }

    open fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    open fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
    }

    /** The room's details changed (the room server's broadcast). */
    open fun onRoomDetailInfoBroadCastEvent(args: roomdetail.RoomDetailInfoBroadCastEvent) {
    }

    /** The host's loading notice over the component's view, shown until hideLoading. */
    fun showLoading() {
        val root = view as? android.view.ViewGroup ?: return
        val spinner = root.findViewWithTag<android.view.View>(LOADING_TAG)
            ?: android.widget.TextView(root.context).apply { tag = LOADING_TAG; text = "加载中…" }.also { root.addView(it) }
        spinner.visibility = android.view.View.VISIBLE
    }

    fun hideLoading() {
        (view as? android.view.ViewGroup)?.findViewWithTag<android.view.View>(LOADING_TAG)?.visibility = android.view.View.GONE
    }

    /** The main-thread handler of the component. */
    val handler = android.os.Handler(android.os.Looper.getMainLooper())

    companion object {
        /** The tag of the host's loading notice in a component's view. */
        const val LOADING_TAG = "host_loading"
    }
}
