/*
 * Offers two actions for a locked room and forwards both to the RoomLockActions host. One calls
 * toReset, and the other calls toLockUgc with an empty password. Neither tap does anything until
 * setUnlockView has supplied a host.
 */
package com.yy.dreamer.obbevia.roomlock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.baseui.BaseMainFragment

class UgcUnlockFragment : BaseMainFragment() {

    private var unlockView: RoomLockActions? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drbase_layout_ugc_room_unlock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.reset).setOnClickListener {
            unlockView?.toReset()
        }
        view.findViewById<View>(R.id.unlock).setOnClickListener {
            unlockView?.toLockUgc("")
        }
    }

    fun setUnlockView(unlockView: RoomLockActions?) {
        this.unlockView = unlockView
    }

}
