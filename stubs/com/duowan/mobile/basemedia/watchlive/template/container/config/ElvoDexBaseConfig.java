package com.duowan.mobile.basemedia.watchlive.template.container.config;

import com.duowan.mobile.basemedia.watchlive.template.generate.TrunkContainerConfig;

/**
 * Stand-in for the host template's base container config of the room page (the page-wide layer
 * that the floating components are placed in).
 */
public class ElvoDexBaseConfig extends TrunkContainerConfig {
}
