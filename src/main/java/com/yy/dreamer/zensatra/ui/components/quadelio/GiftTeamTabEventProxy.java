/*
 * Forwards GiftTeamTabEvent from EventCenter to the onGiftTeamSendBtnUpdateEvent method of a
 * ZensaTraBottomContainer, subscribing once when bindEvent casts and binds the container.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio;

import com.solvario.gifttab.teamtab.GiftTeamTabEvent;
import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;

public class GiftTeamTabEventProxy extends EventProxy {

    @Override
    public void bindEvent(Object zensaTraBottomContainer) {
        subscribeEvents((ZensaTraBottomContainer) zensaTraBottomContainer);
    }

    public void projectEventConsume(Object value) {
        // Dispatches a single event type and is active only after subscription has set invoke.
        if (invoke.get()) {
            if (value instanceof GiftTeamTabEvent) {
                ((ZensaTraBottomContainer) target).onGiftTeamSendBtnUpdateEvent((GiftTeamTabEvent) value);
            }
        }
    }

    /**
     * 监听事件
     * @param target
     */
    public void subscribeEvents(ZensaTraBottomContainer target) {
        // A repeat bind fails compareAndSet and leaves the first container as target.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(GiftTeamTabEvent.class, true).subscribe(mProjectConsumer));
        }
    }
}
