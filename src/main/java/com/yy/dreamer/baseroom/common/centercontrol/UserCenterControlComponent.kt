/*
 * Shows a full-width popup anchored to the bottom of the screen, with one row filled by views from
 * a fetcher chosen by the current room's display type. When the view is created, the row is looked
 * up and a fetcher is made from the template manager's roomDisplayType. The fetcher is attached
 * with this component as its delegate, then a coroutine on the lifecycle scope replaces the row's
 * children with the fetched views. Through the delegate methods the fetcher gets the activity or
 * context, asks for a reload, shows an ok/cancel prompt or closes the popup. It is detached when
 * the view is destroyed.
 */
package com.yy.dreamer.baseroom.common.centercontrol

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.duowan.mobile.basemedia.watchlive.newslide.SlideViewUtils
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.baseroom.common.centercontrol.base.BaseUserOperaFetcher
import com.yy.dreamer.baseroom.common.centercontrol.base.UserOperaDelegate
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog

import confirmdialog.ConfirmDialogBase

import kotlinx.coroutines.launch

/**
 * 用户中控组件
 */
class UserCenterControlComponent : DreamerBasePopupComponent(),
    UserOperaDelegate {
    companion object {
    }

    private var centerControlRowOneContainer: View? = null
    /**
     * Target of each load, whose children are replaced every time. It is null until onViewCreated,
     * and the load coroutine stops early while it is null.
     */
    private var userControlRowOne: ViewGroup? = null

    //需要根据玩法切换取数逻辑
    private var companionFetcherGetter: BaseUserOperaFetcher? = null

    /**
     * Does nothing when the template manager or its roomDisplayType is null, so any earlier
     * fetcher stays in place. Otherwise the old fetcher is detached before the new one replaces it
     * and is attached.
     */
    private fun changeRoomFetcherAndInitDataIfNeed() {
        val t = DartsApi.getDartsNullable(ITemplateManager::class.java)
        t?.roomDisplayType?.let { gameType ->
            companionFetcherGetter?.onDetach()
            companionFetcherGetter =
                BaseUserOperaFetcher.create(gameType).also {
                    // create may return null. initData then returns early and the rows stay
                    // unchanged.
                    if (it == null) {
                        Logger.warn(
                            "UserCenterControlComponent",
                            "[changeRoomFetcher] this gameType:$gameType BaseUserOperaFetcher not implement"
                        )
                    }
                }
            companionFetcherGetter?.onAttach(this)
            initData()
        }
    }

    private fun initData() {
        Logger.info(
            "UserCenterControlComponent",
            "[initData] context:$context, activity:$activity, " +
                    " isAdded:$isAdded, mFetcher:$companionFetcherGetter" + "(${companionFetcherGetter?.isAttached()})"
        )
        // Loads only when the fragment is added, has a context and has a fetcher that reports
        // itself attached. In every other case the call is a logged no-op.
        if (context == null || !isAdded || companionFetcherGetter == null || !(companionFetcherGetter?.isAttached()
                ?: false)
        ) return
        //init center control
        lifecycleScope.launch {
            val containerRowOne = userControlRowOne ?: return@launch
            // A null result from fetchData counts as an empty list, which still clears the row.
            val rowOne = companionFetcherGetter?.fetchData() ?: emptyList()
            containerRowOne.removeAllViews()
            rowOne.forEach {
                // Each view is taken off any earlier parent first, because addView refuses a view
                // that already has a parent. This lets a fetcher return the same view objects on
                // every reload.
                SlideViewUtils.detachFromParent(it)
                containerRowOne.addView(it)
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun dismissTarget() {
        // Uses the dismiss that tolerates state loss, so the fetcher can close the popup even
        // after the activity has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen, no-title theme; onCreateDialog then resizes the window to wrap its content.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A dim amount of 0 together with FLAG_DIM_BEHIND keeps the dim flag set but leaves the
        // backdrop fully transparent.
        dialog.window?.setDimAmount(0f)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setWindowAnimations(2131820786)
        dialog.window?.setBackgroundDrawableResource(2131100383)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return dialog
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.drbase_layout_user_center_control_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the fetcher is detached here, and the field still holds it.
        companionFetcherGetter?.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        centerControlRowOneContainer = view.findViewById(R.id.center_control_row_one_container)
        userControlRowOne = view.findViewById(R.id.user_control_row_one)
        changeRoomFetcherAndInitDataIfNeed()
    }

    override fun provideActivity(): FragmentActivity? = activity

    override fun provideContext(): Context? = context

    override fun reload() {
        // Called by the fetcher to run the load again with the current fetcher, without reading
        // the room type again.
        initData()
    }

    override fun showOkCancelDialog(
        message: String,
        cancelable: Boolean,
        okAction: () -> Unit,
        cancelAction: (() -> Unit)?
    ) {
        // If getActionSheetDialog returns null, no prompt is shown and neither action runs.
        getActionSheetDialog()?.showOkCancelDialog(
            message, cancelable, object : ConfirmDialogBase.ConfirmDialogCallback {
                override fun onCancel() {
                    // cancelAction may be null, and then cancelling runs nothing here.
                    cancelAction?.invoke()
                }

                override fun onOk() {
                    okAction()
                }
            }
        )
    }
}
