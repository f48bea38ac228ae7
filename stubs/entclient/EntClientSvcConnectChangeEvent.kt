package entclient

import com.yy.core.yyp.base.IEntClient

/** Stand-in for the host's event that its service channel changed connection state. */
class EntClientSvcConnectChangeEvent(val state: IEntClient.SvcConnectState)
