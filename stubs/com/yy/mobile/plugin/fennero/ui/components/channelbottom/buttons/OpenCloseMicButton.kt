package com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons

/** Stand-in for the host's bottom-bar mic button (the centre-control fetcher only holds one). */
class OpenCloseMicButton
