/*
 * An empty final class that declares no fields or methods of its own.
 */
package com.yy.dreamer.zensatra.core;

public final class ZensaTraStubTwo {
}
