package com.bratevik.api.svc;

/** Stand-in for the host app's svc channel events; MESSAGE_* are the ids they are sent under. */
public final class SvcEvent {
    public static final int MESSAGE_DATA = 1;
    public static final int MESSAGE_SUBSCRIBE_RES = 2;
    public static final int MESSAGE_CHANNEL_STATE = 3;

    private SvcEvent() {
    }

    public static class ETSvcData {
        public final int mSvcType;
        public final byte[] mData;
        public final byte[] mTraceId;

        public ETSvcData(int svcType, byte[] data, byte[] traceId) {
            mSvcType = svcType;
            mData = data;
            mTraceId = traceId;
        }
    }

    public static class ETSvcSubscribeRes {
        public final int[] mSuccessTypes;
        public final int[] mFailSvcTypes;

        public ETSvcSubscribeRes(int[] successTypes, int[] failTypes) {
            mSuccessTypes = successTypes;
            mFailSvcTypes = failTypes;
        }
    }

    public static class ETSvcChannelState {
        public final int state;
        public final int mApIp;
        public final String apIpString;

        public ETSvcChannelState(int state, int apIp, String apIpString) {
            this.state = state;
            this.mApIp = apIp;
            this.apIpString = apIpString;
        }
    }
}
