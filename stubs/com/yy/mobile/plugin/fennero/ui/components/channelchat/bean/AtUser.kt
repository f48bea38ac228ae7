package com.yy.mobile.plugin.fennero.ui.components.channelchat.bean

import android.os.Parcel
import android.os.Parcelable

/** Stand-in for the host's public-chat @-mention target (parcelable, as the chat input's arguments carry it). */
data class AtUser(val uid: Long, val nick: String) : Parcelable {
    /** The nick under the name the chat input reads. */
    val name: String get() = nick

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(uid)
        dest.writeString(nick)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AtUser> {
        override fun createFromParcel(source: Parcel) = AtUser(source.readLong(), source.readString() ?: "")
        override fun newArray(size: Int) = arrayOfNulls<AtUser>(size)
    }
}
