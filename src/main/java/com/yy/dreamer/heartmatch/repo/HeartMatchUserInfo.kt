/*
 * Holds a heart-match user's profile; Gson maps each snake_case key, and every field defaults to
 * zero or empty when its key is absent.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchUserInfo(
    @SerializedName("uid") val uid: Long = 0L,
    @SerializedName("nick") val nick: String = "",
    @SerializedName("nick_ext") val nickExt: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("avatar_ext") val avatarExt: String = "",
    @SerializedName("gender") val gender: Int = 0,
)
