/*
 * Connects a PcSayHelloFloatButtonComponent to the EventBus. bindTarget stores the component and
 * subscribes the shared consumer to three event types. projectEventConsume then forwards each
 * event to the matching handler on that component.
 */
package com.yy.dreamer.zensatra.floatbutton;

import commonevent.CommonEvent;

import pluginevent.PluginEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventBus;

public class PcSayHelloFloatButtonEventProxy extends EventProxy {
    public void bindTarget(PcSayHelloFloatButtonComponent pcSayHelloEffectContainerComponent) {
        // compareAndSet lets only the first bind succeed, so later calls add no duplicate
        // subscriptions.
        if (super.invoke.compareAndSet(false, true)) {
            super.target = pcSayHelloEffectContainerComponent;
            // All three subscriptions feed the same consumer and are kept in the disposable list.
            super.mSniperDisposableList.add(EventBus.instance().observe(CommonEvent.class, true).subscribe(super.mProjectConsumer));
            super.mSniperDisposableList.add(EventBus.instance().observe(PluginEvent.class, true).subscribe(super.mProjectConsumer));
            super.mSniperDisposableList.add(EventBus.instance().observe(FloatButtonEvent.class, true).subscribe(super.mProjectConsumer));
        }
    }

    @Override
    public void bindEvent(Object eventControl) {
        // Any object that is not a PcSayHelloFloatButtonComponent throws ClassCastException here.
        bindTarget((PcSayHelloFloatButtonComponent) eventControl);
    }

    public void projectEventConsume(Object event) {
        // Events are dropped until a target is bound.
        if (super.invoke.get()) {
            if (event instanceof CommonEvent) {
                ((PcSayHelloFloatButtonComponent) super.target).onCommonEvent((CommonEvent) event);
            }
            if (event instanceof PluginEvent) {
                ((PcSayHelloFloatButtonComponent) super.target).onPluginEvent((PluginEvent) event);
            }
            if (event instanceof FloatButtonEvent) {
                ((PcSayHelloFloatButtonComponent) super.target).onFloatButtonEvent((FloatButtonEvent) event);
            }
        }
    }
}
