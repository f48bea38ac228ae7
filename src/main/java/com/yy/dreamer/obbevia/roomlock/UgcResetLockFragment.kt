/*
 * Shows a four-digit input for setting a new room password and passes the result to a
 * RoomLockActions host that is set through setUnlockView. Confirm is enabled only for exactly four
 * digits. Pressing it clears the field, calls toLockUgc with the stored value and then resets that
 * value. The clean control clears the field and calls toUnlock. When no host has been set, the
 * field is still cleared but the host calls are skipped.
 */
package com.yy.dreamer.obbevia.roomlock

import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig
import com.yy.peiwan.baseui.BaseMainFragment
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.DensityUtils

class UgcResetLockFragment : BaseMainFragment() {

    private var inputPsw = ""

    /**
     * Set by the host via setUnlockView and null until then.
     */
    private var unlockView: RoomLockActions? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drbase_layout_ugc_room_reset_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val button = view.findViewById<View>(R.id.reset)
        var eText = view.findViewById<VerifyEditText>(R.id.psw)

        view.findViewById<View>(R.id.clean).apply {
            setOnClickListener {
                eText.clearInput()
                unlockView?.toUnlock()
            }
            // 10dp on each side, converted with the app's display density
            DensityUtils.setPadding(
                this,
                ((BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density * 10).toInt(),
                ((BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density * 10).toInt()
            )
        }

        button.setEnabled(false)

        button.setOnClickListener {
            if (inputPsw.isNotEmpty()) {
                eText.clearInput()
                unlockView?.toLockUgc(inputPsw)
                inputPsw = ""
            } else {
                ToastUtil.show("请输入4位数字")
            }
        }

        eText.addInputCompleteListener(object : VerifyEditText.InputCompleteListener {
            override fun onInputChange(s: String?) {
                // For example, "12a4" has length 4 but fails the digit check, so the button stays
                // disabled, while "1234" enables it.
                button.setEnabled(s?.length == 4 && (s?.let { TextUtils.isDigitsOnly(it) } == true))
                inputPsw = s ?: ""
            }

            override fun complete(s: String?) {
            }

        })
        eText.requestFocus()
    }

    fun setUnlockView(unlockView: RoomLockActions?) {
        this.unlockView = unlockView
    }

}
