package com.yy.mobile.repository

import com.yy.common.http.HttpManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

/**
 * Stand-in for the host's HTTP repository base: the Retrofit API of the scope's server (through
 * the host's HTTP manager, or the API handed in), and request(), which runs a call on the IO
 * dispatcher and answers its data or, for any error, a failure told to the monitor. It also takes
 * the base's other form, which some repositories are written on: the server as an
 * HttpConfig.Server, newCall() for request() and toEntity() for unwrap().
 */
abstract class HttpRepository<Api>(
    private val serviceApiType: Class<Api>,
    private val scope: RepositoryScope = RepositoryScope.Default,
    private val overrideApi: Api? = null,
    private val overrideMonitor: RepositoryMonitor = DefaultRepositoryMonitor,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    constructor(
        serviceApiType: Class<Api>,
        server: HttpConfig.Server,
        overrideApi: Api?,
        overrideMonitor: RepositoryMonitor,
        ioDispatcher: CoroutineDispatcher,
    ) : this(serviceApiType, server.scope, overrideApi, overrideMonitor, ioDispatcher)

    protected fun getApi(): Api = overrideApi ?: HttpManager.getInstance().getApi(scope.host, serviceApiType)

    protected suspend fun <T> request(label: String, block: suspend () -> T): RepoResult<T> =
        withContext(ioDispatcher) {
            try {
                RepoResult.Success(block())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                overrideMonitor.onFailure(label, e)
                RepoResult.Failure(e)
            }
        }

    protected suspend fun <T> newCall(label: String, block: suspend () -> T): RepoResult<T> = request(label, block)

    protected fun <T> Response<T>.toEntity(): T = unwrap()

    /** The body of a successful answer; an HTTP error or an empty body throws. */
    protected fun <T> Response<T>.unwrap(): T {
        if (!isSuccessful) throw HttpException(this)
        return body() ?: throw IllegalStateException("empty body")
    }
}
