/*
 * Gives each seat row one UgcGroupUserSeatDecorator over its SkillSeatView, which the adapter
 * reuses across binds; any other view type fails the cast.
 */
package com.yy.dreamer.obbevia.seat.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.dreamer.obbevia.seat.widget.UgcGroupUserSeatDecorator

class GroupUserViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val decorator = UgcGroupUserSeatDecorator(itemView as SkillSeatView)
}
