/*
 * Links a uid to an svgaId; both are nullable with private setters.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

/**
 * @description 用户Svga
 **/
@Keep 
class UserSvga {
    var svgaId: Int? = null
        private set
    var uid: Long? = null
        private set
}
