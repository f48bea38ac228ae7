package com.yy.mobile.repository

import com.duowan.mobile.dispatcher.model.repo.HdHostProvider

/** Stand-in for the host's HTTP server scopes: the base URL a repository's API is called on. */
enum class RepositoryScope {
    Default;

    val host: String get() = HdHostProvider.getInstance().host
}
