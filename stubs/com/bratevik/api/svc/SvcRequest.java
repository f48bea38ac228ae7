package com.bratevik.api.svc;

/** Stand-in for the host app's svc channel requests: data to a service type, or a subscription. */
public abstract class SvcRequest {

    public static class SvcDataReq extends SvcRequest {
        public final int mSvcType;
        public final long mSid;
        public final long mSubSid;
        public final byte[] mData;
        public byte[] mTraceId;

        public SvcDataReq(int svcType, long sid, long subSid, byte[] data) {
            mSvcType = svcType;
            mSid = sid;
            mSubSid = subSid;
            mData = data;
        }
    }

    public static class SvcSubscribeReq extends SvcRequest {
        public final int[] mSvcTypes;

        public SvcSubscribeReq(int[] svcTypes) {
            mSvcTypes = svcTypes;
        }
    }
}
