/*
 * Adapts a SkillSeatView to the seat that carries the room topic line and a right-side charm
 * display. On construction it sizes the seat to the ow expanded dimensions, moves the emoji
 * animation down by 10dp and sets a right margin on the mic name. setRoomTopicInfo builds styled
 * topic text from ObbeViaTopicInfo. It picks the text by whether ZensaTraCore reports the current
 * user as room owner or manager, and by the topic status. The charm overrides send charm display
 * to the right-side layout and keep the left one hidden. They also cache the icon resource id in
 * the view tag so the drawable is reloaded only when that id changes.
 */
package com.yy.dreamer.obbevia.seat.widget

import skillcore.ZensaTraCore
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo
import com.yy.mobile.plugin.fennero.ui.utils.CharmFormatUtil
import com.yy.mobile.util.ListUtils
import com.yy.peiwan.util.KtExtentionsUtil.Companion.dp
import com.yy.peiwan.util.SpanTextBuilder

/**
 * <p><b>模块名称：</b>房主麦位适配</p>
 */
class UgcOwSeatDecorator(private val roomOwView: SkillSeatView) : SkillSeatDecorator(roomOwView) {

    override val logTag = "UgcOwSeatDecorator"

    init {
        setWidthHeight(
            roomOwView.context.resources.getDimension(R.dimen.ugc_seat_width_ow).toInt(),
            roomOwView.context.resources.getDimension(R.dimen.ugc_seat_height_ow_expand).toInt()
        )

        val layoutParams = seatView.mSVGAEmoji?.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.topMargin = 10.dp.toInt()
        seatView.mSVGAEmoji?.layoutParams = layoutParams

        val micNameParams = (seatView.mTvMicName?.layoutParams as? FrameLayout.LayoutParams)?.also {
            // App resources are used when BasicConfig provides a context, and system resources
            // otherwise. For example, density 3 gives 34.5 × 3 = 103.5, which toInt truncates to
            // 103px.
            val resources = BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()
            it.rightMargin = (34.5f * resources.displayMetrics.density).toInt()
        }
        seatView.mTvMicName?.layoutParams = micNameParams
    }

    override fun setWidthHeight(width: Int, height: Int) {
        LogInjectManager.info("Inject_UgcOwSeatDecorator", arrayOf<Any?>("setWidthHeight", width, height))
        super.setWidthHeight(width, height)
        val params = (seatView.waveView?.layoutParams as? RelativeLayout.LayoutParams)?.also {
            // An expanded height gives a 30dp bottom margin on the wave view. Any other height
            // gives 18dp.
            val space = if (height == seatView.context.resources.getDimension(R.dimen.ugc_seat_height_ow_expand).toInt())30 else 18
            it.bottomMargin = space.dp.toInt()
        }
        seatView.waveView?.layoutParams = params
    }

    fun getRoomOwView(): SkillSeatView {
        LogInjectManager.info("Inject_UgcOwSeatDecorator", arrayOf<Any?>("getRoomOwView"))
        return roomOwView
    }

    /**
     * This only toggles visibility. setRoomTopicInfo always makes the topic view visible again, so
     * calling it after hiding shows the view once more.
     */
    fun setRoomTopicAvailable(availabel: Boolean) {
        LogInjectManager.info("Inject_UgcOwSeatDecorator", arrayOf<Any?>("setRoomTopicAvailable", availabel))
        roomOwView.mRoomTopicTv?.visibility = if (availabel) View.VISIBLE else View.GONE
    }

    fun setRoomTopicInfo(topicInfo: ObbeViaTopicInfo) {
        LogInjectManager.info("Inject_UgcOwSeatDecorator", arrayOf<Any?>("setRoomTopicInfo", topicInfo))
        val builder = SpanTextBuilder.create(roomOwView.context)
        // If ZensaTraCore is not registered, both lookups return null and fail the != true checks,
        // so the user is treated as an ordinary listener.
        if (DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meIsRoomOw() != true
            && DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meIsManager() != true) {
            var drawable = ContextCompat.getDrawable(roomOwView.context, R.drawable.drbase_ic_topic_expand)
            // roomTopic is true when lastTopic is empty, and then the placeholder text is shown
            // instead of a topic.
            val roomTopic = ListUtils.isEmpty(topicInfo.lastTopic)
            builder.append("本场话题 ", R.dimen.ugc_room_topic_size, R.color.drbase_color_FFE99E)
            builder.append(if (!roomTopic) topicInfo.lastTopic else "房主暂未设置话题", R.dimen.ugc_room_topic_size, 0x3F0300B8)
            roomOwView.mRoomTopicTv?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        } else {
            var drawable = ContextCompat.getDrawable(roomOwView.context, R.drawable.drbase_ic_topic_expand)
            // Status 0 prompts the user to set a topic and uses the empty icon. Status 1 shows the
            // under-review label followed by the pending topic. Statuses 2 and 3 either prompt,
            // when the topic is empty, or show it. Any other status appends nothing, which leaves
            // empty text with the default icon.
            when (topicInfo.status) {
                0 -> {
                    builder.append("点击设置本场话题", R.dimen.ugc_room_topic_size, R.color.drbase_color_FFE99E)
                    drawable = ContextCompat.getDrawable(roomOwView.context, R.drawable.drbase_ic_topic_expand_empty)
                }
                1 -> {
                    builder.append("话题审核中 ", R.dimen.ugc_room_topic_size, R.color.drbase_color_FFE99E)
                    builder.append(topicInfo.topic, R.dimen.ugc_room_topic_size, 0x3F0300B8)
                }
                2, 3 -> {
                    if (ListUtils.isEmpty(topicInfo.topic)) {
                        builder.append("点击设置本场话题", R.dimen.ugc_room_topic_size, R.color.drbase_color_FFE99E)
                        drawable = ContextCompat.getDrawable(roomOwView.context, R.drawable.drbase_ic_topic_expand_empty)
                    } else {
                        builder.append("本场话题 ", R.dimen.ugc_room_topic_size, R.color.drbase_color_FFE99E)
                        builder.append(topicInfo.topic, R.dimen.ugc_room_topic_size, 0x3F0300B8)
                    }
                }
            }
            roomOwView.mRoomTopicTv?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
        // Text and visibility are applied after both branches have chosen their icon, so the view
        // ends up visible whichever branch ran.
        roomOwView.mRoomTopicTv?.text = builder.build()
        roomOwView.mRoomTopicTv?.visibility = View.VISIBLE
    }

    override fun setCharmAvailable(charmAvailable: Boolean) {
        LogInjectManager.info("Inject_UgcOwSeatDecorator", arrayOf<Any?>("setCharmAvailable", charmAvailable))
        // For this seat the left charm layout is always hidden; only the right layout follows the
        // flag.
        roomOwView.mUserCharmLayout?.visibility = View.GONE
        roomOwView.mUserCharmRightLayout?.visibility = if (charmAvailable) View.VISIBLE else View.GONE
        //显示魅力时强制隐藏 gameLevelLayout
        if(charmAvailable){
            seatView.mGameLevelLayout?.visibility = View.GONE
        }
    }

    override fun setCharmValue(charm: Long, drawableResId: Int) {
        LogInjectManager.info("Inject_UgcOwSeatDecorator", arrayOf<Any?>("setCharmValue", charm, drawableResId))
        val content = CharmFormatUtil.format(charm)
        // The text is written only when the formatted value differs from what is shown.
        if (content != seatView.mUserCharmRightTv?.text) {
            roomOwView.mUserCharmRightTv?.text = content
        }
        // The tag holds the last applied drawable resource id. If getDrawable returns null, the
        // tag is left unchanged, so the next call tries again.
        val curResId = roomOwView.mUserCharmRightTv?.tag
        if (curResId == null || (curResId as? Int) != drawableResId) {
            roomOwView.mUserCharmRightTv?.context?.let { ContextCompat.getDrawable(it, drawableResId) }?.also {
                roomOwView.mUserCharmRightTv?.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
                roomOwView.mUserCharmRightTv?.tag = drawableResId
            }
        }
    }
}
