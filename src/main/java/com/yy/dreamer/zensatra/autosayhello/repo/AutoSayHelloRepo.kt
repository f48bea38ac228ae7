/*
 * Fetches the auto-greet entry data, which holds the switch state and red-dot count, through an
 * AutoSayHelloApi on the default HTTP server. The constructor forwards the API class, an optional
 * API instance, the monitor and the IO dispatcher to HttpRepository, so callers can supply
 * replacements for each. fetchEntry logs the request before making it.
 */
package com.yy.dreamer.zensatra.autosayhello.repo

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.autosayhello.AutoSayHelloApi
import com.yy.mobile.repository.BaseDataEntity
import com.yy.mobile.repository.DefaultRepositoryMonitor
import com.yy.mobile.repository.HttpConfig
import com.yy.mobile.repository.HttpRepository
import com.yy.mobile.repository.RepoResult
import com.yy.mobile.repository.RepositoryMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AutoSayHelloRepo(
    api: AutoSayHelloApi? = null,
    monitor: RepositoryMonitor = DefaultRepositoryMonitor.INSTANCE,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : HttpRepository<AutoSayHelloApi>(
    AutoSayHelloApi::class.java, HttpConfig.Server.DEFAULT, api, monitor, ioDispatcher
) {
    /**
     * 拉取自动打招呼入口数据（开关状态与红点数）.
     */
    suspend fun fetchEntry(): RepoResult<BaseDataEntity<AutoSayHelloEntryData>> {
        LogInjectManager.info(
            "Inject_AutoSayHelloRepo",
            arrayOf("entry")
        )
        // The request runs inside the newCall block under the name entry, the same name as in the
        // log line above, and newCall returns the RepoResult.
        return newCall("entry") {
            getApi().getEntry().execute().toEntity()
        }
    }
}
