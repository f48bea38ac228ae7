package com.yy.dreamer.zensatra.ui.components.bindugc.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A UGC room was bound to another channel: the channel it leaves (oldSid/oldSsid), the one it
 * moves to (newSid/newSsid), the room's title and number, and the tip shown to its users.
 */
data class BindChannelChangeMsg(
    val oldSid: Long = 0L,
    val oldSsid: Long = 0L,
    val newSid: Long = 0L,
    val newSsid: Long = 0L,
    val title: String? = null,
    val roomNo: Long = 0L,
    val tips: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(oldSid)
        dest.writeLong(oldSsid)
        dest.writeLong(newSid)
        dest.writeLong(newSsid)
        dest.writeString(title)
        dest.writeLong(roomNo)
        dest.writeString(tips)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BindChannelChangeMsg> {
        override fun createFromParcel(source: Parcel): BindChannelChangeMsg = BindChannelChangeMsg(
            source.readLong(), source.readLong(), source.readLong(), source.readLong(),
            source.readString(), source.readLong(), source.readString()
        )

        override fun newArray(size: Int): Array<BindChannelChangeMsg?> = arrayOfNulls(size)
    }
}
