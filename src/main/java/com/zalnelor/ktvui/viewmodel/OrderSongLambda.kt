/*
 * Asks the server to order a song for the given channel ids, then shows a toast with the outcome
 * and logs the reply.
 */
package com.zalnelor.ktvui.viewmodel

import toast.ToastUtils
import androidx.lifecycle.viewModelScope
import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import elvolio.ElvoLio

suspend fun orderSongLambda(songId: Int, sid: Long, ssid: Long, ktvViewModel: KtvViewModel) {
    ElvoLio.i(
        "KtvViewModel",
        "orderSong: $songId, sid: $sid, ssid: $ssid"
    )
    val response = RetrofitClient.getKtvHttpApi().orderSong(
        sid,
        ssid,
        songId
    ).await()
    response?.let {
        // The toast is launched in viewModelScope on Dispatchers.Main, so it runs on the main
        // thread; a null response shows no toast.
        ktvViewModel.viewModelScope.launch(Dispatchers.Main) {
            val msg = if (it.isSuccess) {
                "点歌成功"
            } else {
                // A failed reply shows the server's message, falling back to the fixed failure
                // text.
                it.msg ?: "点歌失败"
            }
            ToastUtils.show(msg)
        }
    }
    ElvoLio.i(
        "KtvViewModel",
        "orderSong result: ${response?.result} msg: ${response?.msg} res: ${response?.data}"
    )
}
