/*
 * Shows a bottom-anchored invite-to-seat dialog and sends the user's answer to ZensaTraCore.
 * Android calls the overrides in order: onCreate sets the style, onCreateDialog sets up the
 * window, onCreateView inflates the layout, and onViewCreated binds the views and then fills them.
 * The data comes from a RoomInviteUpSeatBroadcastInfo stored in the arguments under "extra_bean".
 * The confirm button sends inviteConfirm(1) and the cancel button sends inviteConfirm(0), and each
 * then closes the dialog. A stats event is reported when the dialog is shown and another when the
 * user confirms.
 */
package com.yy.dreamer.obbevia.inviteseat

import skillcore.ZensaTraCore

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.entity.RoomInviteUpSeatBroadcastInfo
import com.yy.mobile.image.CircleCompatImageView
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.util.EmojiReader
import com.yy.peiwan.util.KtExtentionsUtil
import com.yy.peiwan.util.MultiFlavorNickUtils

class RoomInviteUpSeatDialogComponent : DreamerBasePopupComponent() {
    // 邀请上麦数据
    private var inviteInfo: RoomInviteUpSeatBroadcastInfo? = null

    // 标题
    private lateinit var tvTitle: TextView
    // 副标题
    private lateinit var tvSubTitle: TextView
    // 头像
    private lateinit var avatarIv: CircleCompatImageView
    // 确定按钮
    private lateinit var btnOk: TextView
    // 取消按钮
    private lateinit var btnCancel: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_RoomInviteUpSeatDialogComponent", "onCreate", savedInstanceState)
        super.onCreate(savedInstanceState)
        setStyle(0, 1057619977)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogInjectManager.info("Inject_RoomInviteUpSeatDialogComponent", "onCreateDialog", savedInstanceState)
        val dialog:Dialog = super.onCreateDialog(savedInstanceState)
        // A touch outside or the back key closes the dialog without calling inviteConfirm, because
        // only the two button listeners call it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.window?.setDimAmount(0.2f)
        dialog.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setWindowAnimations(2131820786)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setBackgroundDrawableResource(2131100383)
        // The window fills the screen and only dims what is behind it by 0.2, while gravity keeps
        // the content at the bottom.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogInjectManager.info("Inject_RoomInviteUpSeatDialogComponent", "onCreateView", inflater, container, savedInstanceState)
        // With a null root, the layout's own root params are not applied, so the window layout set
        // in onCreateDialog decides the size.
        return inflater.inflate(R.layout.drbase_layout_invite_up_seat_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_RoomInviteUpSeatDialogComponent", "onViewCreated", view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before initData, because initData reads the lateinit views and would
        // throw if they were unset.
        initViews(view)
        initData()

        ChannelStatsUtil.report("60138265")
    }

    private fun initViews(view: View) {
        LogInjectManager.info("Inject_RoomInviteUpSeatDialogComponent", "initViews", view)
        tvTitle = view.findViewById(R.id.tv_title)
        tvSubTitle = view.findViewById(R.id.tv_sub_title)
        avatarIv = view.findViewById(R.id.avatar_iv)
        btnOk = view.findViewById(R.id.btn_ok)
        btnCancel = view.findViewById(R.id.btn_cancel)
    }

    private fun initData() {
        LogInjectManager.info("Inject_RoomInviteUpSeatDialogComponent", "initData")
        // If the arguments are missing or hold another type, inviteInfo stays null and the views
        // keep their layout text, but the buttons still get listeners.
        inviteInfo = (arguments?.getSerializable("extra_bean") as? RoomInviteUpSeatBroadcastInfo)
            ?.apply {
                tvTitle.text = title
                // The uid goes in as a string so the nick helper can pick between inviterNickExt
                // and inviterNick for that user.
                val nickName = MultiFlavorNickUtils.getNickExtWithUid("$inviterUid", inviterNickExt, inviterNick)
                // The nickname is cut by EmojiReader.ellipsize with a limit of 6 and then framed
                // as "an invitation from <name>".
                tvSubTitle.text = "来自${EmojiReader.ellipsize(nickName, 6)}的邀请"
                with(KtExtentionsUtil) {
                    avatarIv.loadAvatar(inviterAvatar,null, 2131231003, false)
                }
            }

        // 确定按钮点击
        btnOk.setOnClickListener {
            LogInjectManager.info("Inject_RoomInviteUpSeatDialogComponent", "initData\$lambda-1", this, it)
            Logger.d("RoomInviteUpSeatDialogComponent", "-----click ok")
            // The value 1 marks acceptance, and the cancel path sends 0.
            DartsApi.getDartsNullable(ZensaTraCore::class.java).inviteConfirm(1)
            ChannelStatsUtil.report("60138264")
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        // 取消按钮点击
        btnCancel.setOnClickListener {
            LogInjectManager.info("Inject_RoomInviteUpSeatDialogComponent", "initData\$lambda-2", this, it)
            Logger.d("RoomInviteUpSeatDialogComponent", "-----click cancel")
            DartsApi.getDartsNullable(ZensaTraCore::class.java).inviteConfirm(0)
            dismissAllowingStateLoss()
        }
    }

    companion object
}
