package com.bratevik.api;

import com.bratevik.api.svc.ISvc;
import com.bratevik.api.svc.SvcEvent;
import com.bratevik.api.svc.SvcRequest;
import com.yy.mobile.YYHandlerMgr;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host app's protocol manager and its svc channel. Subscriptions are answered at
 * once; data requests go to the server peer set with {@link #setPeer} (the outside service this
 * machine plays), and whatever the peer sends back reaches every watcher as svc data.
 */
public class ProtoMgr implements IProtoMgr, ISvc {

    /** The far end of the svc channel. */
    public interface Peer {
        void onRequest(SvcRequest.SvcDataReq request, ProtoMgr channel);
    }

    private final List<YYHandlerMgr> watchers = new CopyOnWriteArrayList<>();
    private volatile Peer peer;
    private volatile SvcEvent.ETSvcChannelState channelState = new SvcEvent.ETSvcChannelState(2, 0, "localhost");

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    /** Sends data from the far end to the watchers, as a reply or a broadcast. */
    public void deliver(int svcType, byte[] data) {
        dispatch(SvcEvent.MESSAGE_DATA, new SvcEvent.ETSvcData(svcType, data, new byte[0]));
    }

    @Override
    public ISvc getSvc() {
        return this;
    }

    @Override
    public String makeTraceId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public int sendRequest(SvcRequest request) {
        if (request instanceof SvcRequest.SvcSubscribeReq) {
            dispatch(SvcEvent.MESSAGE_SUBSCRIBE_RES,
                    new SvcEvent.ETSvcSubscribeRes(((SvcRequest.SvcSubscribeReq) request).mSvcTypes, new int[0]));
            return 0;
        }
        Peer current = peer;
        if (current == null || channelState.state != 2) {
            return -1;
        }
        current.onRequest((SvcRequest.SvcDataReq) request, this);
        return 0;
    }

    @Override
    public void watch(YYHandlerMgr handlerMgr) {
        if (!watchers.contains(handlerMgr)) {
            watchers.add(handlerMgr);
        }
    }

    @Override
    public SvcEvent.ETSvcChannelState getChannelState() {
        return channelState;
    }

    private void dispatch(int message, Object event) {
        for (YYHandlerMgr watcher : watchers) {
            watcher.dispatch(message, event);
        }
    }
}
