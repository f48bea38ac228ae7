/*
 * Builds the action-sheet button that grants or revokes room manager rights for one user.
 * buildItem reads the user's manager state once, when the item is built, and that state sets both
 * the title and the action. Revoking first asks for confirmation, while granting calls the server
 * at once. Both requests run in the activity's lifecycle scope on the IO dispatcher and post a
 * toast back on the UI thread.
 */
package com.yy.dreamer.zensatra.manager.user

import roominfo.RoomInfoApi
import confirmdialog.ConfirmDialogBase
import zensatra.api.ZensaTraApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.core.utils.await
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.entity.OpZensaTraInfo
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import com.yy.mobile.repository.HomeHostProvider
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.dialog.DialogAction
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YoRoomManagerControlItem(
    val uid: Long,
    val activity: FragmentActivity,
    private val nickName: String,
    private val yyId: String
) : YoRoomButtonItem() {

    /**
     * HTTP client for the manager endpoints, created for each item against the home host from
     * HomeHostProvider.
     */
    private val roomManagerService: ZensaTraApi =
        HttpManager.getInstance().create(
            HomeHostProvider.getInstance().getHost(),
            ZensaTraApi::class.java
        )

    override fun buildItem(): DialogAction {
        // Captured at build time, and the click handler uses this value, so a role change between
        // showing and tapping the item is not seen.
        val isManager = ZensaTraManagerCore.userIsManager(uid)
        val title = if (isManager) {
            getString(R.string.skill_seat_delete_manager_role)
        } else {
            getString(R.string.skill_seat_up_to_manager_role)
        }
        val buttonItem = DialogAction(title) {
            // The room id is read at click time, not at build time, and becomes 0 when the room
            // info service is absent.
            val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.getRoomId() ?: 0L
            Logger.info(
                "YoRoomManagerControlItem",
                "roomId = $roomId, uid: $uid"
            )
            if (isManager) {
                ActionSheetDialog(activity).showOkCancelDialog(
                    activity.resources.getString(
                        R.string.skill_seat_is_delete_xxx_manager_role,
                        nickName, // 昵称
                        yyId // YYID
                    ),
                    true,
                    object : ConfirmDialogBase.ConfirmDialogCallback {

                        override fun onCancel() {

                        }

                        override fun onOk() {
                            Logger.info("YoRoomManagerControlItem", "onOk to delete manager")
                            // Launched in lifecycleScope so the request is cancelled with the
                            // activity; toasts go through runOnUiThread because this block runs on
                            // the IO dispatcher.
                            activity.lifecycleScope.launch(
                                Dispatchers.IO
                            ) {
                                val result = roomManagerService.deleteRoomManagerMember(
                                    OpZensaTraInfo(roomId.toInt(), uid)
                                ).await()
                                // A null result and a non-success result both take the failure
                                // branch.
                                if (result?.isSuccess() == true) {
                                    activity.runOnUiThread {
                                        ToastUtil.showToast("已撤销")
                                    }
                                } else {
                                    // The server message is used when it is not blank; otherwise
                                    // the toast shows the button title plus a fixed failure
                                    // suffix, so msg is never null here.
                                    val msg = if (result?.msg.isNullOrBlank()) "${title}失败" else result?.msg
                                    msg?.let { msg ->
                                        activity.runOnUiThread {
                                            ToastUtil.showToast(msg)
                                        }
                                    }
                                }
                            }
                        }
                    }
                )
            } else {
                activity.lifecycleScope.launch(
                    Dispatchers.IO
                ) {
                    val result = roomManagerService.addRoomManagerMember(
                        OpZensaTraInfo(roomId.toInt(), uid)
                    ).await()
                    if (result?.isSuccess() == true) {
                        activity.runOnUiThread {
                            // On success the server's own message is shown, unlike the revoke
                            // path, which shows fixed text.
                            ToastUtil.showToast(result.msg)
                        }
                    } else {
                        val msg = if (result?.msg.isNullOrBlank()) "${title}失败" else result?.msg
                        msg?.let { msg ->
                            activity.runOnUiThread {
                                ToastUtil.showToast(msg)
                            }
                        }
                    }
                }
            }

        }
        return buttonItem
    }

    companion object
}
