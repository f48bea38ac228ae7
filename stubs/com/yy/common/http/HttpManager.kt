package com.yy.common.http

import com.yy.mobile.bizmodel.login.LoginUserHolder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's HTTP manager: a Retrofit API (Gson, RxJava 2) on the given host, through
 * OkHttp, with the signed-in uid sent as the host's session header.
 */
class HttpManager private constructor() {

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("uid", LoginUserHolder.getUid().toString()).build())
        }
        .build()

    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    fun <T> getApi(host: String, cls: Class<T>): T =
        retrofits.getOrPut(host) {
            Retrofit.Builder().baseUrl(host).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }.create(cls)

    fun <T> create(host: String, cls: Class<T>): T = getApi(host, cls)

    fun <T> getServer(host: String, cls: Class<T>): T = getApi(host, cls)

    fun <T> getServerInstance(host: String, cls: Class<T>): T = getApi(host, cls)

    /** The API of the named service (the host's service name resolves to its base URL). */
    fun <T> getService(service: String, cls: Class<T>): T = getApi(service, cls)

    /** The API on the host's own server (the UGC game card's room info). */
    fun <T> getService(cls: Class<T>): T = getApi(com.duowan.mobile.dispatcher.model.repo.HdHostProvider.getInstance().host, cls)

    companion object {
        private val INSTANCE = HttpManager()

        @JvmStatic
        fun getInstance(): HttpManager = INSTANCE

        @JvmStatic
        fun instance(): HttpManager = INSTANCE
    }
}
