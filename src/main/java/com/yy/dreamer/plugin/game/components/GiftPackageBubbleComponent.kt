/*
 * Subclasses BaseRoomGiftPackageBubbleComponent with an empty body, so all of its behavior is
 * inherited.
 */
package com.yy.dreamer.plugin.game.components

import com.yy.mobile.plugin.fennero.ui.components.bubble.BaseRoomGiftPackageBubbleComponent

class GiftPackageBubbleComponent : BaseRoomGiftPackageBubbleComponent()
