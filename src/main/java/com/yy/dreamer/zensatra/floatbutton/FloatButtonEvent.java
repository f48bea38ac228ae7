package com.yy.dreamer.zensatra.floatbutton;

// Event without payload, dispatched to PcSayHelloFloatButtonComponent.
public final class FloatButtonEvent {
}
