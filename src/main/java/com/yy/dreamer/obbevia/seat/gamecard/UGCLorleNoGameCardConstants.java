/*
 * Abstract holder exposing the component name constant through a static getter.
 */
package com.yy.dreamer.obbevia.seat.gamecard;

public abstract class UGCLorleNoGameCardConstants {
    private static final String COMPONENT_NAME = "UGCLorleNoGameCardComponent";

    public static final String getComponentName() {
        return COMPONENT_NAME;
    }
}
