/*
 * Broadcast bean holding the ordered song list, the sing result and the sing config, with max 6188
 * and min 2630 in its companion.
 */
package com.zalnelor.ktvprotocol.bean

import ktv.protocol.BaseResult

import androidx.annotation.Keep

@Keep
class KtvUpdateSongListBroadcastResult(
) : BaseResult() {
    /**
     * All three properties start as null and have private setters, so code outside this class
     * cannot assign them.
     */
    var songInfoList: List<OrderedSongInfo>? = null
        private set
    var singResult: SingResult? = null
        private set
    var singConfig: SingConfig? = null
        private set

    override fun toString(): String {
        // Log output is labelled KtvSongListRepResult and also includes the inherited result and
        // msg.
        return "KtvSongListRepResult(" +
                "songList=$songInfoList, " +
                "singResult=$singResult, " +
                "singConfig=$singConfig " +
                "result=$result, " +
                "msg=$msg)"


    }
    companion object{
        const val max = 6188
        const val min = 2630
    }

}
