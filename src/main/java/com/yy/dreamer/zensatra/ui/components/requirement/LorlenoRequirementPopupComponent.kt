/*
 * Shows a popup anchored under a flow button and mirrors the state held in Store onto its views.
 * onCreateView creates the Store with the fragment's lifecycleScope, and onViewCreated collects
 * the store's canEdit, desc, auto and show flows into the edit icon, description, tick drawable
 * and the visibility of the triangle, popup and mask. Position events come from an activity-scoped
 * FlowPositionViewModel; each one moves the triangle and popup and then passes userClick to the
 * store. Room detail events and a cached room detail trigger loadData, leaving the channel resets
 * the store, and destroying the view destroys it.
 */
package com.yy.dreamer.zensatra.ui.components.requirement

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.javascript.HafWebDialogParams
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.obbevia.flowbutton.FlowPositionViewModel
import com.yy.dreamer.webview.WebViewLauncher
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DensityUtils
import events.position.UpdateRequirementPositionEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import skillcard.api.RestApiUrls
import roomdetail.RoomDetailInfoEvent2
import roominfo.RoomInfoApi
import leavechannel.LeaveChannelArgs

/**
 * 开黑願位置浮层
 */
class LorlenoRequirementPopupComponent : BaseRoomComponent() {

    /**
     * Created on the first bind and kept afterwards, so a later bind calls bindEvent again on the
     * same proxy instead of making a new one.
     */
    private var eventBinder: EventBinder? = null

    private val store: Store = Store()

    /**
     * Runs from onViewCreated, because every collector looks up its view on each emission; if the
     * view is gone by then, that emission changes nothing.
     */
    private fun bindStore() {
        lifecycleScope.launch {
            store.canEdit.collectLatest { canEdit ->
                view?.findViewById<View>(R.id.iv_edit)?.let { ivEdit ->
                    ivEdit.visibility = if (canEdit) View.VISIBLE else View.GONE
                }
            }
        }
        lifecycleScope.launch {
            store.desc.collectLatest { desc ->
                view?.findViewById<TextView>(R.id.tv_desc)?.text = desc
            }
        }
        // The tick drawable goes in the end (right) slot of tv_auto and is swapped on every
        // emission; nothing changes while the component has no context.
        lifecycleScope.launch {
            store.auto.collectLatest { auto ->
                view?.findViewById<TextView>(R.id.tv_auto)?.let { tvAuto ->
                    context?.let { context ->
                        tvAuto.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                context,
                                if (auto) R.drawable.lorleno_tick_on else R.drawable.lorleno_tick_off
                            ),
                            null
                        )
                    }
                }
            }
        }

        // The stat event is reported on every emission that is true, and the triangle, popup and
        // mask are always shown or hidden together, so the mask that catches outside taps exists
        // only while the popup does.
        lifecycleScope.launch {
            store.show.collectLatest { show ->
                if (show) {
                    ChannelStatsUtil.reportEvent("60141441")
                }
                view?.findViewById<View>(R.id.triangle)?.let { triangle ->
                    if (show) {
                        triangle.visibility = View.VISIBLE
                    } else {
                        triangle.visibility = View.GONE
                    }
                }
                view?.findViewById<View>(R.id.popup_container)?.let { popupContainer ->
                    if (show) {
                        popupContainer.visibility = View.VISIBLE
                    } else {
                        popupContainer.visibility = View.GONE
                    }
                }
                view?.findViewById<View>(R.id.mask)?.let { mask ->
                    if (show) {
                        mask.visibility = View.VISIBLE
                    } else {
                        mask.visibility = View.GONE
                    }
                }
            }
        }


        // Scoped to the activity, so position updates come from the same ViewModel instance other
        // parts of the activity use; with no activity there is no observer, and only a log line is
        // written.
        val viewModel = activity?.let { activity ->
            ViewModelProvider(activity).get(FlowPositionViewModel::class.java)
        }

        val position = viewModel?.position
        if (position != null) {
            // Observed with viewLifecycleOwner, so the observer is removed when the view is
            // destroyed and is added again on the next onViewCreated.
            position
                .observe(
                    viewLifecycleOwner
                ) { event ->
                    onFlowPositionEvent(
                        event
                    )
                }
        } else {
            Logger.info(
                "LorlenoRequirementPopupComponent",
                "no FlowPositionViewModel"
            )
        }
    }

    /**
     * A null position is logged and ignored, which leaves the popup where it was.
     */
    private fun onFlowPositionEvent(event: UpdateRequirementPositionEvent?) {
        if (event != null) {
            updateRequirementPosition(
                event
            )
        } else {
            Logger.info(
                "LorlenoRequirementPopupComponent",
                "FlowPositionViewModel event null "
            )
        }
    }

    private fun onAutoClick(view: View) {
        store.triggerAuto()
    }

    /**
     * The Unit comes from the click stream of the edit icon; the edit URL is set in the dialog
     * params and also passed directly to openWebDialog.
     */
    private fun onEditClick(it: Unit) {
        context?.let { context ->
            ChannelStatsUtil.reportEvent("60141442")
            val params = HafWebDialogParams()
            params.setActUrl(RestApiUrls.getEditOptionUrl())
            params.setAlpha(0f)
            params.setDimAmount(0.01f)
            params.setRatio(0.01f)
            WebViewLauncher.openWebDialog(
                context,
                RestApiUrls.getEditOptionUrl(),
                params
            )
        }
    }

    private fun onMaskClick(view: View) {
        store.closeWin()
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        super.onLeaveCurrentChannel(
            args
        )
        store.reset()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        super.onRoomDetailInfoEvent(
            args
        )
        store.loadData()
    }

    /**
     * Puts the triangle at the horizontal centre of the anchor's bottom edge. The popup starts at
     * the same x, is pushed left if it would pass the screen's right edge, and sits margin dp
     * below the anchor. Example: density 2, so popupWidth = 216*2 + 7*2 = 446; anchor x 600 and
     * width 100 give x 650; on a 1080 px screen 650 + 446 = 1096 > 1080, so x = 634; y = anchor.y
     * + height + 14.
     */
    fun updateRequirementPosition(args: UpdateRequirementPositionEvent) {
        Logger.info(
            "LorlenoRequirementPopupComponent",
            "onUpdateRequirementPositionEvent:" + args.anchor
        )
        view?.findViewById<View>(R.id.triangle)?.let { triangle ->
            triangle.x = args.anchor.x + args.anchor.width / 2f
            triangle.y = args.anchor.y + args.anchor.height.toFloat()
        }

        view?.findViewById<View>(R.id.popup_container)?.let { popup ->
            val margin = 7
            // popup width (216dp) plus the margin, in pixels
            val popupWidth = 216 * (BasicConfig.getInstance()?.appContext?.resources
                ?: Resources.getSystem()).displayMetrics.density +
                    (BasicConfig.getInstance()?.appContext?.resources
                        ?: Resources.getSystem()).displayMetrics.density * margin
            var x = args.anchor.x + args.anchor.width / 2f

            val appWidth = (context?.resources?.displayMetrics?.widthPixels ?: 0).toFloat()
            // keep the popup inside the screen's right edge
            if (x + popupWidth > appWidth) {
                x = appWidth - popupWidth
            }
            val y = args.anchor.y + args.anchor.height.toFloat() + margin * (BasicConfig.getInstance()?.appContext?.resources
                ?: Resources.getSystem()).displayMetrics.density
            popup.y = y
            popup.x = x
        }

        // Called only after both views have moved, so the store acts on the new position.
        store.afterUpdatePosition(args.userClick)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Runs before the layout is inflated, so the store is initialised before onViewCreated
        // starts collecting its flows.
        store.init(lifecycleScope)
        return inflater.inflate(R.layout.drbase_lorleno_requirement_popup, container, false)
    }

    override fun onDestroyView() {
        // Called before super so the store is torn down while the fragment still holds its view.
        store.destroy()
        super.onDestroyView()
    }

    override fun onEventBind() {
        super.onEventBind()
        eventBinder = (eventBinder ?: LorlenoRequirementEventProxy()).also {
            it.bindEvent(this)
        }
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindStore()
        view.findViewById<TextView>(R.id.tv_auto)?.let { tvAuto ->
            tvAuto.setOnClickListener(this::onAutoClick)
        }
        view.findViewById<View>(R.id.iv_edit)?.let { ivEdit ->
            DensityUtils.clicks(ivEdit).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onEditClick)
        }
        view.findViewById<View>(R.id.mask)?.let { mask ->
            mask.setOnClickListener(this::onMaskClick)
        }
        // If a room detail with a positive subSid is already cached when the view is created, data
        // loads at once, in addition to the load that onRoomDetailInfoEvent triggers.
        val roomInfoApi = DartsApi.getDartsNullable(RoomInfoApi::class.java) as RoomInfoApi?
        if (roomInfoApi?.cachedRoomDetailInfo != null && ((DartsApi.getDartsNullable(RoomInfoApi::class.java) as RoomInfoApi?)?.cachedRoomDetailInfo?.subSid ?: 0L) > 0L) {
            store.loadData()
        }
    }
}
