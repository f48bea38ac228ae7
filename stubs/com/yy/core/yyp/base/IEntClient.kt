package com.yy.core.yyp.base

/** Stand-in for the host's service-channel client; only its connection states are named. */
interface IEntClient {
    enum class SvcConnectState { STATE_INIT, STATE_CONNECTING, STATE_READY, STATE_ERROR }
}
