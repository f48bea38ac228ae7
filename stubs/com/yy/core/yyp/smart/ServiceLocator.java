package com.yy.core.yyp.smart;

/**
 * Stand-in for the host's YYP API table contract: a plug-in registry hands out the implementation
 * of a protocol interface, or null.
 */
public interface ServiceLocator {
    <T> T getApi(Class<T> cls);
}
