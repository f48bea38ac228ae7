/*
 * Forwards ChannelAdminRolesChangeEvent from EventCenter to onChannelAdminRolesChangeEvent on a
 * SkillEmojiTopComponent. bindEvent casts and calls attach, and only its first call sets invoke,
 * stores the component and records the subscription. projectEventConsume drops events until that
 * has happened.
 */
package com.yy.dreamer.zensatra.ui.components.seltadex;

import channelevent.ChannelAdminRolesChangeEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class SkillEmojiEventProxy extends EventProxy {
    public void attach(SkillEmojiTopComponent target) {
        // Repeated attach calls stop here, so the component is subscribed once.
        if (!invoke.compareAndSet(false, true)) {
            return;
        }
        this.target = target;
        mSniperDisposableList.add(EventCenter.getInstance().observe(ChannelAdminRolesChangeEvent.class, true).subscribe(mProjectConsumer));
    }

    @Override
    public void bindEvent(Object obj) {
        attach((SkillEmojiTopComponent) obj);
    }

    public void projectEventConsume(Object event) {
        if (!invoke.get()) {
            return;
        }
        if (event instanceof ChannelAdminRolesChangeEvent) {
            ((SkillEmojiTopComponent) target).onChannelAdminRolesChangeEvent((ChannelAdminRolesChangeEvent) event);
        }
    }
}
