package com.zalnelor.ktvprotocol;

import ktv.feedback.ClientInfo;

/** Supplied by the host: the client values that each KTV request carries in its extension head. */
public interface KtvCustomExtendProvider {
    ClientInfo getKtvYYPCustomExtend();
}
