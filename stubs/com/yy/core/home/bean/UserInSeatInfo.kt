package com.yy.core.home.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Stand-in for the host's seated-user summary handed over between rooms (in a Bundle, so
 * Parcelable): the user (uid, avatar, nick, gender) and its seat.
 */
class UserInSeatInfo(
    val uid: Long = 0,
    val avatar: String? = null,
    val nick: String? = null,
    val gender: Int = 0,
    val seat: Int = 0
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(uid)
        dest.writeString(avatar)
        dest.writeString(nick)
        dest.writeInt(gender)
        dest.writeInt(seat)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserInSeatInfo> {
            override fun createFromParcel(source: Parcel) =
                UserInSeatInfo(source.readLong(), source.readString(), source.readString(), source.readInt(), source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<UserInSeatInfo>(size)
        }
    }
}
