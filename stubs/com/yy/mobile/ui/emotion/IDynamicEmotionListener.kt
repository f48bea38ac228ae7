package com.yy.mobile.ui.emotion

import com.yy.mobile.ui.emotion.bean.EmojiItem

/** Stand-in for the host's emoji-panel listener: an emoji was tapped. */
interface IDynamicEmotionListener {
    fun onClickItem(bean: EmojiItem)
}
