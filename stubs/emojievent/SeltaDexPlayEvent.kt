package emojievent

import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean

/** Stand-in for the host's seat-emoji event: a user plays an emoji on their seat. */
class SeltaDexPlayEvent(private val info: SeltaDexPlayInfoBean) {
    fun getEmojiInfo(): SeltaDexPlayInfoBean = info
}
