/*
 * Open room component for new channel messages that adds nothing to BaseNewChannelMsgComponent.
 */
package com.yy.dreamer.zensatra.ui.components.newchannelmsg

import com.yy.mobile.plugin.fennero.ui.components.newchannelmsg.BaseNewChannelMsgComponent

open class ZensaTraNewChannelMsgComponent : BaseNewChannelMsgComponent()
