/*
 * Keeps one top-row fragment class per room type and, when shown, opens a titled dialog that adds
 * the fragment class for the template's room type (ROOM_VOICE when no template is registered)
 * below its title.
 */
package com.yy.mobile.plugin.fennero.core.api

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's seat-emoji panel (registered by host/HostServices as IChannelSeltaDexApi):
 * opens the panel, here a dialog that names it, over the top row that the plug-in put for the
 * room's type.
 */
class ChannelSeltaDexPanel : IChannelSeltaDexApi {
    private val tops = ConcurrentHashMap<RoomType, Class<out Fragment>>()

    override fun putTopComponent(roomType: RoomType, extra: Any?, component: Class<out Fragment>) {
        tops[roomType] = component
    }

    override fun showSeltaDexComponent(activity: Context, fragmentManager: FragmentManager, args: Bundle?) {
        val roomType = DartsApi.getDartsNullable(ITemplateManager::class.java)?.roomType ?: RoomType.ROOM_VOICE
        PanelDialog().apply { top = tops[roomType] }.show(fragmentManager, PANEL_TITLE)
    }

    /** The panel: its title, and the top row's fragment below it. */
    class PanelDialog : DialogFragment() {
        var top: Class<out Fragment>? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AppCompatDialog(requireContext()).apply { setTitle(PANEL_TITLE) }

        override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply { text = PANEL_TITLE })
                addView(FrameLayout(context).apply { id = TOP_ROW })
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            top?.let { childFragmentManager.beginTransaction().add(TOP_ROW, it.newInstance()).commitNow() }
        }
    }

    companion object {
        const val PANEL_TITLE = "麦上表情"
        private val TOP_ROW = View.generateViewId()
    }
}
