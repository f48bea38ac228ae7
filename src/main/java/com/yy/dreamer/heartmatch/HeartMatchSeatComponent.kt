/*
 * Draws the heart-match seat area: the reception seat (seat key 0), the stage strip with the top
 * team's link value and wing, and two guest areas of six seats each, of which showPart keeps one
 * visible. onViewCreated wraps each seat view in a SkillSeatDecorator, empties both areas, and
 * launches KeyInfoStateLauncher and KeyInfoEventLauncher on the view's lifecycle scope with the
 * model and this component. The current part is shared state: applyKeyInfo and updateSeatView
 * write only to the area last chosen by showPart, and both place guests through the model's
 * uid-to-slot mapping.
 */
package com.yy.dreamer.heartmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.heartmatch.model.HeartMatchChannelModel
import com.yy.dreamer.heartmatch.model.HeartMatchSeatLayout
import com.yy.dreamer.heartmatch.repo.HeartMatchGameKeyInfo
import com.yy.dreamer.heartmatch.widget.HeartMatchLinkViewTop1
import com.yy.dreamer.heartmatch.widget.HeartMatchManagerSeatViewWrapper
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.YLog
import kotlinx.coroutines.launch
import skillcore.ZensaTraCore
import java.util.concurrent.ConcurrentHashMap

/**
 * 心动匹配座位区：接待座位与阶段区、Top1 翅膀，以及嘉宾的 6 个 slot（围坐或按排名并排两种区域）。
 * 局面快照与事件由模型驱动（KeyInfoStateLauncher、KeyInfoEventLauncher）。
 */
class HeartMatchSeatComponent : BaseRoomComponent() {

    /**
     * 嘉宾座位区：环节布局对应的区域及其 slot 1..6 的座位控件。
     */
    enum class HeartMatchPart(val layout: HeartMatchSeatLayout) {
        CIRCLE(HeartMatchSeatLayout.SEAT_MATCH),
        TEAMS(HeartMatchSeatLayout.TEAMS);

        internal val viewId: Int
            get() = if (this == CIRCLE) R.id.heart_match_part_circle else R.id.heart_match_part_teams

        /**
         * Seat ids are in slot order, so list index i is slot i + 1; applyKeyInfo and
         * updateSeatView rely on this to turn a slot number into a decorator.
         */
        internal val seatIds: List<Int>
            get() = if (this == CIRCLE) {
                listOf(R.id.heart_match_circle_seat_1, R.id.heart_match_circle_seat_2, R.id.heart_match_circle_seat_3,
                    R.id.heart_match_circle_seat_4, R.id.heart_match_circle_seat_5, R.id.heart_match_circle_seat_6)
            } else {
                listOf(R.id.heart_match_team_seat_1, R.id.heart_match_team_seat_2, R.id.heart_match_team_seat_3,
                    R.id.heart_match_team_seat_4, R.id.heart_match_team_seat_5, R.id.heart_match_team_seat_6)
            }

        companion object {
            fun fromLayout(layout: HeartMatchSeatLayout): HeartMatchPart = values().first { it.layout == layout }
        }
    }

    private val model: HeartMatchChannelModel by lazy { HeartMatchChannelModel.instance() }
    private var part = HeartMatchPart.CIRCLE
    private val parts = HashMap<HeartMatchPart, View>()
    /**
     * Filled in onViewCreated; until then seats[part] is missing, and the updates below leave the
     * guest seats untouched.
     */
    private val seats = HashMap<HeartMatchPart, List<SkillSeatDecorator>>()
    private var hostSeat: SkillSeatDecorator? = null
    private var top1Wing: ImageView? = null
    private var top1Link: HeartMatchLinkViewTop1? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.drbase_fragment_heart_match_seat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager = view.findViewById<HeartMatchManagerSeatViewWrapper>(R.id.heart_match_manager)
        hostSeat = SkillSeatDecorator(manager.getSkillSeatView())
        HeartMatchPart.values().forEach { p ->
            parts[p] = view.findViewById(p.viewId)
            seats[p] = p.seatIds.map { SkillSeatDecorator(view.findViewById(it)) }
        }
        top1Wing = view.findViewById(R.id.heart_match_top1_wing)
        top1Link = view.findViewById(R.id.heart_match_link_top1)
        // Empties both areas before the launchers start, so every guest seat shows its numbered
        // empty label until real data arrives.
        clearSeats()
        val scope = viewLifecycleOwner.lifecycleScope
        manager.init(scope)
        scope.launch(block = KeyInfoStateLauncher(model, this))
        scope.launch(block = KeyInfoEventLauncher(model, this))
    }

    /** 显示环节对应的嘉宾区域。 */
    fun showPart(part: HeartMatchPart) {
        this.part = part
        // Only hides and shows containers; seats are not rebound here, so the new area shows
        // whatever was last written to it until the next update.
        parts.forEach { (p, view) -> view.visibility = if (p == part) View.VISIBLE else View.GONE }
    }

    /** 局面数值：第一名队伍的心动值，以及各嘉宾 slot 的缘分值。 */
    fun applyKeyInfo(state: HeartMatchGameKeyInfo) {
        state.teams.firstOrNull { it.teamRank == 1 }?.let { top1Link?.updateValue(it.teamFateValue) }
        val decorators = seats[part].orEmpty()
        // Seats with uid 0 or below are skipped. A guest the model resolves to slot 3 lands on
        // index 2; a slot outside 1..6 gives no decorator and is skipped by getOrNull.
        state.teams.flatMap { it.seats }.filter { it.uid > 0L }.forEach { seat ->
            val decorator = decorators.getOrNull(model.resolveSeatSlot(seat.uid) - 1) ?: return@forEach
            decorator.setCharmAvailable(true)
            decorator.setCharmValue(seat.currentFateValue, 0)
        }
    }

    /** 接待座位（0 号）及在座嘉宾按模型的 slot 绑定落到当前区域；没有嘉宾的 slot 显示空座。 */
    fun updateSeatView(seatList: ConcurrentHashMap<Int, SeatUser>) {
        seatList[0]?.let { bind(hostSeat, it) } ?: hostSeat?.let { reset(it, getString(R.string.heart_match_receptionist_seat)) }
        // Guests are keyed by their resolved slot; if two guests resolve to the same slot,
        // associateBy keeps the later one.
        val bySlot = seatList.filterKeys { it != 0 }.values.associateBy { model.resolveSeatSlot(it.uid) }
        YLog.info(TAG, "updateSeatView part=$part slots=${bySlot.mapValues { it.value.uid }}")
        // Walks the six decorators of the current area: slot i + 1 gets its guest, or else an
        // empty seat labelled with its number (slot 4 shows number 4).
        seats[part].orEmpty().forEachIndexed { i, decorator ->
            bySlot[i + 1]?.let { bind(decorator, it) } ?: reset(decorator, getString(R.string.heart_match_guest_seat, i + 1))
        }
    }

    private fun bind(decorator: SkillSeatDecorator?, user: SeatUser) {
        decorator ?: return
        decorator.bindUid(user.uid)
        decorator.updateNick(user.nick ?: user.flavorNick)
        decorator.setUserAvatar("", user.avatar ?: user.userAvatar)
    }

    private fun reset(decorator: SkillSeatDecorator, name: String) {
        decorator.bindUid(0L)
        decorator.resetToEmptyView(name)
        decorator.setCharmAvailable(false)
    }

    /** 从缘分挑战起显示第一名的心动值；不在挑战至见证环节时收起 Top1 翅膀。 */
    fun updateStage(state: HeartMatchGameKeyInfo) {
        // Stages 2 to 4 show the link; outside them the wing is hidden as well, while inside them
        // its visibility is left unchanged.
        val ranked = state.stage in 2..4
        top1Link?.visibility = if (ranked) View.VISIBLE else View.GONE
        if (!ranked) top1Wing?.visibility = View.GONE
    }

    /** 清空两个区域的嘉宾座位。 */
    fun clearSeats() {
        seats.values.forEach { decorators ->
            decorators.forEachIndexed { i, decorator -> reset(decorator, getString(R.string.heart_match_guest_seat, i + 1)) }
        }
    }

    /** 关系建立后向服务端拉取最新局面。 */
    fun requestLatestState(model: HeartMatchChannelModel) {
        model.requestInfoRefresh("relationCreated")
    }

    /** 缘分挑战中：按座位核心缓存的座位重新落座。 */
    fun onStageTwo() {
        // Does nothing when the seat core is not registered or has no cached list.
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.cacheSeatListInfo?.let { updateSeatView(it) }
    }

    fun top1WingView(): ImageView? = top1Wing

    companion object {
        private const val TAG = "HeartMatchSeatComponent"
    }
}
