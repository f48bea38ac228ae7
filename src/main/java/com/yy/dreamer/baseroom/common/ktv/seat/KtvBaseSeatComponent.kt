/*
 * Base room component for a KTV seat grid of nine seat views, which subclasses extend with their
 * own click and long-click behaviour. onCreateView inflates the layout, and onViewCreated collects
 * the nine views in position order and registers this component as the Ktv ordered-song listener.
 * Subclasses push seat data through setSeatInfoList, and each audio volume event then sets every
 * seat's micOpen from whether its uid appears in that event. Events are bound through a proxy that
 * is created on the first bind and reused after that.
 */
package com.yy.dreamer.baseroom.common.ktv.seat

import audiovolume.AudioVolumeInfo
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.OrderedSongListener
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import roomdetail.RoomDetailInfoEvent2
import mediaevent.MediaAudioVolumeEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.bratevik.api.utils.FP
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

abstract class KtvBaseSeatComponent : BaseRoomComponent(),
    OrderedSongListener {

    protected var rootView: View? = null

    /**
     * Filled in onViewCreated from ktv_seat_view_0 to ktv_seat_view_8, and read back through
     * seatViews or getSeatView0.
     */
    private var seatView0: KtvSeatView? = null
    private var seatView1: KtvSeatView? = null
    private var seatView2: KtvSeatView? = null
    private var seatView3: KtvSeatView? = null
    private var seatView4: KtvSeatView? = null
    private var seatView5: KtvSeatView? = null
    private var seatView6: KtvSeatView? = null
    private var seatView7: KtvSeatView? = null
    private var seatView8: KtvSeatView? = null
    /**
     * Stays null until onViewCreated runs. List index equals the seat position passed to the click
     * handlers, and onAudioVolumeUpdate pairs it with the same index in seatInfoList.
     */
    protected var seatViews: List<KtvSeatView>? = null

    /**
     * Its entries are changed in place when micOpen is updated, so the list the subclass passed in
     * sees the change too.
     */
    private var seatInfoList: List<KtvSeatInfo>? = null
    /**
     * key: uid
     * value: 最近一次音量通知的音量信息 [AudioVolumeInfo]
     */
    protected var audioVolumeMap: Map<Long, AudioVolumeInfo>? = null
    private var orderedSongList: List<OrderedSongInfo>? = null
    /**
     * Distinct singer uids in the order they first appear. It is null before the first song-list
     * callback and empty when the song list is empty.
     */
    protected var orderedUidList: List<Long>? = null

    private var eventBinder: EventBinder? = null

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {

    }

    protected fun setSeatInfoList(seatInfoList: List<KtvSeatInfo>?) {
        this.seatInfoList = seatInfoList
    }

    protected fun getSeatView0(): KtvSeatView? {
        return seatView0
    }


    /**
     * 音频音量回调
     */
    fun onAudioVolumeUpdate(args: MediaAudioVolumeEvent) {
        // The whole map is replaced on each event, so a uid missing from the latest event counts
        // as silent. If one uid appears twice, associateBy keeps the later entry.
        this.audioVolumeMap = args.audioVolumeInfos.associateBy { it.uid }

        if (!FP.empty(this.seatInfoList)) {
            this.seatInfoList?.forEachIndexed { index, seatInfo ->
                val isSpeaking = this.audioVolumeMap?.containsKey(seatInfo.uid) == true
                // Only seats whose state changed are redrawn. getOrNull skips seats that have no
                // view, such as before onViewCreated has run or when there are more than nine
                // infos.
                if (seatInfo.micOpen != isSpeaking) {
                    seatInfo.micOpen = isSpeaking
                    seatViews?.getOrNull(index)?.updateSeatInfo(seatInfo)
                }
            }
        }
    }

    /**
     * The position is fixed per view, from 0 to 8, matching the order of seatViews.
     */
    abstract fun onSeatClicked(seatView: KtvSeatView, position: Int)
    abstract fun onSeatLongClicked(seatView: KtvSeatView, position: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The sampling event is recorded before the layout is inflated.
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event1")
        // attachToRoot is false because the returned view is attached by the fragment itself.
        this.rootView = inflater.inflate(R.layout.fragment_ktv_base_seat, container, false)
        return rootView
    }

    override fun onEventBind() {
        super.onEventBind()
        // The proxy is created only once, so later bind calls after an unbind reuse the same
        // instance.
        if(this.eventBinder == null) {
            this.eventBinder = KtvBaseSeatEventProxy()
        }
        this.eventBinder!!.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        this.eventBinder?.unBindEvent()
    }

    override fun onOrderedSongInfoListChange(orderedSongList: List<OrderedSongInfo>) {
        this.orderedSongList = orderedSongList

        // Example: songs with singerUid 5, 7, 5 give [5, 7]. A song whose singerUid is null is
        // skipped.
        this.orderedUidList = if (!FP.empty(orderedSongList)) {
            val list = arrayListOf<Long>()
            this.orderedSongList!!.forEach {
                it.singerUid?.toLong()?.let {singerUid ->
                    if(!list.contains(singerUid)) {
                        list.add(singerUid)
                    }
                }
            }
            list
        } else {
            emptyList<Long>()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is built fresh on each view creation and cast to MutableList so the nine views
        // can be appended.
        seatViews = arrayListOf()
        seatView0 = view.findViewById(R.id.ktv_seat_view_0)
        seatView0?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 0)
        }
        seatView0?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 0)
            // Returning true consumes the long press, so the click handler does not also fire.
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView0!!)

        seatView1 = view.findViewById(R.id.ktv_seat_view_1)
        seatView1?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 1)
        }
        seatView1?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 1)
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView1!!)

        seatView2 = view.findViewById(R.id.ktv_seat_view_2)
        seatView2?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 2)
        }
        seatView2?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 2)
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView2!!)

        seatView3 = view.findViewById(R.id.ktv_seat_view_3)
        seatView3?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 3)
        }
        seatView3?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 3)
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView3!!)

        seatView4 = view.findViewById(R.id.ktv_seat_view_4)
        seatView4?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 4)
        }
        seatView4?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 4)
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView4!!)

        seatView5 = view.findViewById(R.id.ktv_seat_view_5)
        seatView5?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 5)
        }
        seatView5?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 5)
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView5!!)

        seatView6 = view.findViewById(R.id.ktv_seat_view_6)
        seatView6?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 6)
        }
        seatView6?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 6)
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView6!!)

        seatView7 = view.findViewById(R.id.ktv_seat_view_7)
        seatView7?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 7)
        }
        seatView7?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 7)
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView7!!)

        seatView8 = view.findViewById(R.id.ktv_seat_view_8)
        seatView8?.setOnClickListener {
            onSeatClicked(it as KtvSeatView, 8)
        }
        seatView8?.setOnLongClickListener {
            onSeatLongClicked(it as KtvSeatView, 8)
            return@setOnLongClickListener true
        }
        (seatViews as MutableList<KtvSeatView>).add(seatView8!!)

        // This registers as the listener only after all nine views are wired, replacing any
        // listener already set on Ktv.
        Ktv.orderedSongListener = this
    }

    companion object
}
