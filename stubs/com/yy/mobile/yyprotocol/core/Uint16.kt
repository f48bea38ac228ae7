package com.yy.mobile.yyprotocol.core

/** Stand-in for the host protocol's unsigned 16-bit key (used as a map key by value). */
data class Uint16(val value: Int)
