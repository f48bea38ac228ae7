package com.yy.common.http

/** Stand-in for the host's Retrofit helper: the API on the given host, through the host's HTTP manager. */
class RetrofitHelper private constructor() {
    fun <T> create(host: String, cls: Class<T>): T = HttpManager.getInstance().getApi(host, cls)

    companion object {
        private val INSTANCE = RetrofitHelper()

        @JvmStatic
        fun getInstance(): RetrofitHelper = INSTANCE
    }
}
