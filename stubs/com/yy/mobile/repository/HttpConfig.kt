package com.yy.mobile.repository

/** Stand-in for the host's HTTP settings in the repository base's other form: the servers. */
class HttpConfig {
    enum class Server(val scope: RepositoryScope) {
        DEFAULT(RepositoryScope.Default)
    }
}
