package seltadex

import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean

/** Stand-in for the host's event that a user on a seat sent a seat emoji. */
class SeltaDexPlayEvent(val info: SeltaDexPlayInfoBean)
