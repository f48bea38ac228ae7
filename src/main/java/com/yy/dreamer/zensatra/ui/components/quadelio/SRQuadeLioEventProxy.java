/*
 * Subscribes an SRQuadeLioComponentWrapper to five EventCenter event types and passes each
 * received value to the handler for its type. The five types are gift panel events, gift panel
 * state changes, leaving the channel, sub-channel changes and room tag group type changes.
 * bindEvent casts and subscribes. Because of the invoke flag, subscribeEvents runs once per proxy,
 * storing the target and adding each disposable to mSniperDisposableList. projectEventConsume does
 * nothing until that flag is set.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio;

import quadelio.QuadeLioStateEvent;

import channelevent.GiftPanelEvent;
import channelargs.ChannelChangeArgs;

import leavechannel.LeaveChannelArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;

public class SRQuadeLioEventProxy extends EventProxy {

    @Override
    public void bindEvent(Object container) {
        subscribeEvents((SRQuadeLioComponentWrapper) container);
    }

    public void projectEventConsume(Object value) {
        // Each instanceof test is separate, and a null value or an unlisted type triggers no
        // handler.
        if (invoke.get()) {
            if (value instanceof GiftPanelEvent) {
                ((SRQuadeLioComponentWrapper) target).onReceiveShowQuadeLioEvent((GiftPanelEvent) value);
            }
            // QuadeLioStateEvent is handled by onChannelComponentsGiftBtnClickEvent, not by a
            // method named after state, so changes to how it is handled belong there.
            if (value instanceof QuadeLioStateEvent) {
                ((SRQuadeLioComponentWrapper) target).onChannelComponentsGiftBtnClickEvent((QuadeLioStateEvent) value);
            }
            // Leaving the channel and changing sub-channel go to two different wrapper methods, so
            // a change to one exit path does not cover the other.
            if (value instanceof LeaveChannelArgs) {
                ((SRQuadeLioComponentWrapper) target).onLeaveChannel((LeaveChannelArgs) value);
            }
            if (value instanceof ChannelChangeArgs) {
                ((SRQuadeLioComponentWrapper) target).onDreamerChangeSubChannelBeforeEvent((ChannelChangeArgs) value);
            }
            if (value instanceof RoomTagGroupTypeChangeEventArgs) {
                ((SRQuadeLioComponentWrapper) target).onRoomTagGroupTypeChangeEventArgs((RoomTagGroupTypeChangeEventArgs) value);
            }
        }
    }

    /**
     * 监听事件
     *
     * @param target
     */
    public void subscribeEvents(SRQuadeLioComponentWrapper target) {
        // A failed compareAndSet means the proxy is already bound, and the call then does nothing.
        if (invoke.compareAndSet(false, true)) {
            // target is assigned before any observe call, so dispatch triggered while the
            // observers are registered does not see the target unset.
            this.target = target;
            //这里是用来接受打开礼物面板事件
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(GiftPanelEvent.class, true).subscribe(mProjectConsumer));
            //这里用来接受礼物面板开关事件
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(QuadeLioStateEvent.class, true).subscribe(mProjectConsumer));
            //离开频道
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(LeaveChannelArgs.class, true).subscribe(mProjectConsumer));
            // 离开子频道
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(ChannelChangeArgs.class, true).subscribe(mProjectConsumer));
            // Room tag group type changes are handled by onRoomTagGroupTypeChangeEventArgs through the same
            // shared consumer.
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(RoomTagGroupTypeChangeEventArgs.class, true).subscribe(mProjectConsumer));
        }
    }
}
