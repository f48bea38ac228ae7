/*
 * Tells DiffUtil that two UgcGroupUser entries are the same item when their uid matches and
 * unchanged when equals holds, logging each mismatch so list updates can be traced.
 */
package com.yy.dreamer.obbevia.seat.adapter

import androidx.recyclerview.widget.DiffUtil

import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUser
import com.yy.mobile.util.log.Logger

class GroupUserDiffCallback : DiffUtil.ItemCallback<UgcGroupUser>() {
    private val TAG = "GroupUserDiffCallback"

    override fun areItemsTheSame(oldItem: UgcGroupUser, newItem: UgcGroupUser): Boolean {
        return if (oldItem.uid != newItem.uid) {
            Logger.info(TAG, "areItemsTheSame ,oldItem= $oldItem, newItem=$newItem")
            false
        } else true
    }

    /**
     * A false result makes the list rebind that row.
     */
    override fun areContentsTheSame(oldItem: UgcGroupUser, newItem: UgcGroupUser): Boolean {
        return oldItem.equals(newItem).also {
            if (it.not()) {
                Logger.info(TAG, "areContentsTheSame oldItem=${oldItem}, newItem=$newItem")
            }
        }
    }
}
