/*
 * Holds a nullable id, url and pcUrl, each with a setter private to this class.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep 
class SvgaInfo {
    var id: Int? = null
        private set
    var url: String? = null
        private set
    var pcUrl: String? = null
        private set
}
