package com.duowan.mobile.basemedia.watchlive.template.generate;

import templatespec.ComponentSpec;

/**
 * Stand-in for the host template's root container config, the parent of every container config.
 */
public class TrunkContainerConfig implements ComponentSpec {
}
