/*
 * Holds one lazily built Retrofit instance and one KtvHttpApi proxy for the whole process. The
 * first getKtvHttpApi call builds Retrofit, which fixes the base URL and HTTP client, and later
 * calls reuse both.
 */
package com.zalnelor.ktvhttp

import com.zalnelor.ktvhttp.interceptor.HttpInterceptor
import com.zalnelor.ktvlib.KtvLib
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * des:Retrofit: Client 对象
 */
object RetrofitClient {
    private var baseUrl = "https://api.ktv.example/web/ktv/"
    private var okHttpClient: OkHttpClient? = null

    /**
     * Runs only once, on first use, so later changes to the property or test flag have no effect;
     * before KtvLib.init the test flag reads false and the production URL is chosen.
     */
    private val retrofitLazy = lazy {
        // The setting ktv.http.baseUrl points the song server at this machine; without it the
        // environment picks the address.
        baseUrl = System.getProperty("ktv.http.baseUrl")
            ?: if (KtvLib.isTestEnv()) "https://api-test.ktv.example/web/ktv/" else "https://api.ktv.example/web/ktv/"

        // Lenient Gson accepts replies with minor JSON syntax deviations.
        val gson = GsonBuilder().setLenient().create()

        // Prefers the stored client when one is set, otherwise builds one with HttpInterceptor.
        val okHttpClient = (RetrofitClient.okHttpClient ?: OkHttpClient.Builder().addInterceptor(HttpInterceptor()).build())

        Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    private val ktvHttpApiLazy = lazy { getRetrofit().create(KtvHttpApi::class.java) }

    private fun getRetrofit(): Retrofit = retrofitLazy.value

    fun getKtvHttpApi(): KtvHttpApi = ktvHttpApiLazy.value
}
