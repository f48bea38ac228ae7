package com.yy.mobile.plugin.fennero.core.uri.bean

/** Stand-in for the host's anchor-info change broadcast payload: the anchor and a page to show. */
class AnchorUpdateEntity(val uid: Long = 0, val mobilePage: String = "")

/** Stand-in for the host's anchor break-off broadcast payload: the anchor's grade info (whose). */
class AnchorBreakOffData(val draraTecInfoVo: anchorevent.AnchorBreakOffEvent.Info? = null)
