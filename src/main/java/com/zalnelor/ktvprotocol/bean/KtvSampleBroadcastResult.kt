/*
 * Mutable bean for a user-entry broadcast carrying profile and channel fields. Only uid and nick
 * are non-null, and enterBannerText is the only field that starts as null.
 */
package com.zalnelor.ktvprotocol.bean

import ktv.protocol.BaseResult

import androidx.annotation.Keep

@Keep
class KtvSampleBroadcastResult: BaseResult() {
    var uid: Long = 0
    var nick: String = ""
    var avatar: String? = ""
    var gender: Int? = 0
    var topSid: Long? = 0
    var subSid: Long? = 0
    var yyno: Long? = 0
    var role:Int? = 0
    var growthLevel: Int? = 0
    var growthTag: String? = ""
    var enterBannerText:String? =null

    override fun toString(): String {
        // Log lines from this bean carry the label NewUserEnterInfo, not the class name.
        return "NewUserEnterInfo(uid=$uid, nick='$nick', avatar=$avatar, gender=$gender, topSid=$topSid, subSid=$subSid, yyno=$yyno, role=$role, growthLevel=$growthLevel, growthTag=$growthTag, enterBannerText=$enterBannerText)"
    }
}
