/*
 * Declares an empty subclass of BaseExtraComponent, marked deprecated, that adds nothing.
 */
package com.yy.dreamer.zensatra.ui.components.channelextra

import com.yy.mobile.plugin.fennero.ui.components.extra.BaseExtraComponent

@Deprecated("无用类")
class ZensaTraExtraComponent : BaseExtraComponent()
