package channelevent

import com.solvario.giftlib.core.bean.GiftTabEnum

/** Stand-in for the host's request to open the gift panel for a user, on a tab, with a gift chosen (-1: none). */
class GiftPanelEvent(val uid: Long, val tab: GiftTabEnum? = null, val giftId: Long = -1L)
