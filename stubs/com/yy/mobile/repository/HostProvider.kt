package com.yy.mobile.repository

/** Stand-in for the host's per-environment server host of a repository. */
abstract class HostProvider {
    abstract fun getDevelopHost(): String
    abstract fun getPreHost(): String
    abstract fun getProductHost(): String
}
