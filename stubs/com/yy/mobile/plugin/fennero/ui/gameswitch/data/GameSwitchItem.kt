package com.yy.mobile.plugin.fennero.ui.gameswitch.data

import com.yy.mobile.nano.BasicConfig2

/** Stand-in for the host's play-switch entry: the entry info it opens. */
class GameSwitchItem(val info: BasicConfig2.EntryInfo?)
