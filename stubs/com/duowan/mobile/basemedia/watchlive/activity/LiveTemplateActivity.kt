package com.duowan.mobile.basemedia.watchlive.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the host's channel page base: the activity class that marks a screen as the
 * channel's page (the room screen extends it).
 */
open class LiveTemplateActivity : AppCompatActivity()
