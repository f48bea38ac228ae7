/*
 * Routes ranking changes, heart-wall responses and room tag group type changes from EventCenter to
 * a ZensaTraFlowButtonComponent. bindEvent casts its argument and calls subscribeEvents, which
 * stores the component as target once and registers three observers on the shared
 * mProjectConsumer. projectEventConsume then picks the handler by the value's runtime type.
 */
package com.yy.dreamer.zensatra.ui.components.channeltop;

import events.webview.ZensaTraRankingChangeEventArgs;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.HeartWallRsp;

public class ZensaTraFlowButtonEventProxy extends EventProxy {

    @Override
    public void bindEvent(Object container) {
        subscribeEvents((ZensaTraFlowButtonComponent) container);
    }

    public void projectEventConsume(Object value) {
        // Values that arrive while invoke is false are dropped, and each type test runs
        // independently of the others.
        if (invoke.get()) {
            if (value instanceof ZensaTraRankingChangeEventArgs) {
                ((ZensaTraFlowButtonComponent) target).onZensaTraRankingChangeEvent((ZensaTraRankingChangeEventArgs) value);
            }
            if(value instanceof HeartWallRsp) {
                ((ZensaTraFlowButtonComponent) target).onHeartWallRsp((HeartWallRsp) value);
            }
            if(value instanceof RoomTagGroupTypeChangeEventArgs) {
                ((ZensaTraFlowButtonComponent) target).onRoomTagGroupTypeChangeEventArgs((RoomTagGroupTypeChangeEventArgs) value);
            }
        }
    }

    /**
     * 监听事件
     * @param target
     */
    public void subscribeEvents(ZensaTraFlowButtonComponent target) {
        // Only the first successful compareAndSet binds a target, so a second bind leaves the
        // first component in place.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            //排行榜信息变更
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(ZensaTraRankingChangeEventArgs.class, true).subscribe(mProjectConsumer));
            // 爱心墙信息变更
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(HeartWallRsp.class, true).subscribe(mProjectConsumer));

            // This third observer passes true to observe like the other two and feeds the same
            // consumer.
            mSniperDisposableList.add(EventCenter.getInstance()
                    .observe(RoomTagGroupTypeChangeEventArgs.class, true).subscribe(mProjectConsumer));
        }
    }
}
