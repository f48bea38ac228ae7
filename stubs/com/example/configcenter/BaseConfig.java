package com.example.configcenter;

import java.util.Map;

/**
 * Stand-in for the config centre's parser base: the config's business line and name, its default
 * value and the parse of the pulled properties (property name to JSON text).
 */
public abstract class BaseConfig {
    public abstract String getName();

    public abstract String getBssCode();

    protected Object defaultValue() {
        return null;
    }

    public Object parse(Map map) {
        return defaultValue();
    }

    /** The default value, for the config centre. */
    public final Object createDefault() {
        return defaultValue();
    }
}
