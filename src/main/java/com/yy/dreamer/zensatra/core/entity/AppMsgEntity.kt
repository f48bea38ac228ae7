/*
 * Holds an app message about a user and an operator, and builds display names for both through
 * MultiFlavorNickUtils.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep
import com.yy.peiwan.util.MultiFlavorNickUtils

@Keep
data class AppMsgEntity(
    var uid:Long? = null,
    @Deprecated("已废弃")
    var name:String? = null,
    var nameExt:String? = null,
    var opUid:Long? = null,
    @Deprecated("已废弃")
    var opName:String? = null,
    var opNameExt:String? = null,
    var msgTpl:String? = null,
    var code:Int? = null,
    var msg:String? = null) {

    fun getFlavorName():String {
        // A null uid is passed as the text "null", a null nameExt as an empty string, and name as
        // it is, even when null.
        return MultiFlavorNickUtils.getNickExtWithUid(uid.toString(), nameExt ?: "", name)
    }

    fun getFlavorOPName(): String {
        return MultiFlavorNickUtils.getNickExtWithUid(opUid.toString(), opNameExt ?: "", opName)
    }
}
