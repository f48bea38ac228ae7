package com.zalnelor.ktvprotocol.base

/** A request that got no reply within the svc timeout. */
class SvcTimeoutError(message: String) : Exception(message)
