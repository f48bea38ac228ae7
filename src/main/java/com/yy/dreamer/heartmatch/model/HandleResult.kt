/*
 * Extension that turns a heart-match operation's result into an error toast.
 */
package com.yy.dreamer.heartmatch.model

import com.yy.dreamer.heartmatch.repo.HeartMatchStateResp
import com.yy.mobile.repository.RepoResult
import com.yy.peiwan.baseui.widget.toast.ToastUtil

/**
 * 玩法操作的结果提示：请求失败或服务端返回非 0 时 toast（优先用调用方给的文案）；
 * 成功或未发出请求（null）时不提示。
 */
internal fun RepoResult<HeartMatchStateResp>?.handleResult(failText: String? = null) {
    val text = when (this) {
        null -> return
        is RepoResult.Success -> {
            // A success with no result body, or with code 0, is treated as no error and shows
            // nothing.
            val result = data.result ?: return
            if (result.code == 0) return
            failText ?: result.message
        }
        is RepoResult.Failure -> failText ?: "网络异常，请稍后重试"
    }
    ToastUtil.show(text)
}
