package com.yy.mobile.repository

/** The host's server-host setting under the scrambled name some repositories use. */
typealias StoreHolder = HostProvider
