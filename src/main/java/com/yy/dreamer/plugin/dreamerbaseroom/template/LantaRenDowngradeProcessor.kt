package com.yy.dreamer.plugin.dreamerbaseroom.template

import com.duowan.mobile.dispatcher.schedule.GameTypeProcessor

/** The game-type scheduler's voice-room downgrade processor of the ZW mask (held by the scheduler). */
class LantaRenDowngradeProcessor : GameTypeProcessor
