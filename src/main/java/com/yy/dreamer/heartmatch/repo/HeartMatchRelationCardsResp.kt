/*
 * Response carrying a result status and a list of relation cards, where an absent relation_cards
 * key leaves the list empty.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.duowan.mobile.dispatcher.model.ResultInfo
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchRelationCardsResp(
    @SerializedName("result")
    val result: ResultInfo? = null,
    @SerializedName("relation_cards")
    val relationCards: List<HeartMatchRelationCardInfo> = emptyList()
)
