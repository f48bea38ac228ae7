/*
 * Shows a cut-song response's msg through ToastUtils; a null entity or msg shows nothing.
 */
package com.zalnelor.ktvui.viewmodel

import toast.ToastUtils
import com.zalnelor.ktvhttp.bean.BaseEntity

suspend fun KtvViewModel.showCutSongMsg(cutSong: BaseEntity<Any>?) {
    cutSong?.msg?.let {
        ToastUtils.show(it.toString())
    }
}
