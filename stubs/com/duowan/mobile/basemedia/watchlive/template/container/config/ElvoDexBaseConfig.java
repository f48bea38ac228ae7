package com.duowan.mobile.basemedia.watchlive.template.container.config;

import com.duowan.mobile.basemedia.watchlive.template.generate.TrunkContainerConfig;

/**
 * Stand-in for the host template's base-room container config: the position of the base room's
 * own panels (the room screen lays them out in its container position).
 */
public class ElvoDexBaseConfig extends TrunkContainerConfig {
}
