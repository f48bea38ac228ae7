package com.yy.dreamer.plugin.dreamerbaseroom.template;

import android.os.Bundle;

/**
 * The PC room template's container configs: the arguments a container's component is made with.
 */
public final class PcContainerPluginConfig {
    private PcContainerPluginConfig() {
    }

    /**
     * The STT strip's arguments: none of its own, so the strip decides from the room's game
     * centre info (its layout config's translit switch).
     */
    public static Bundle setUpSTTMessageComponentWithBundle() {
        return new Bundle();
    }
}
