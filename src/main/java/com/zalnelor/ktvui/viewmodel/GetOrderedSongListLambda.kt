package com.zalnelor.ktvui.viewmodel

import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import com.zalnelor.ktvlib.utils.ChannelSids
import com.zalnelor.ktvui.base.Ktv
import elvolio.ElvoLio

suspend fun getOrderedSongListLambda(type: Int, ktvViewModel: KtvViewModel) {
    val response = RetrofitClient.getKtvHttpApi().getOrderedSongList(
        ChannelSids.getTopSid(),
        ChannelSids.getSubSid(),
        type
    ).await()
    Ktv.singResult = response?.data?.singResult
    Ktv.setSingConfig(response?.data?.singConfig)
    val orderedSongList = response?.data?.songInfoList
    ElvoLio.i("KtvViewModel", "getOrderedSongList = $response")
    // A null response or missing list leaves orderSongs empty instead of keeping the previous
    // queue.
    ktvViewModel.orderedSongs.clear()
    ktvViewModel.orderedSongs.addAll(response?.data?.songInfoList?.toMutableList() ?: mutableListOf())
    ElvoLio.i("KtvViewModel", "orderSongSize: ${ktvViewModel.orderedSongs.size}")
    Ktv.orderedSongInfoList = response?.data?.songInfoList?.toMutableList() ?: mutableListOf()
    // Subscribers get the raw list, possibly null, once the lists are replaced (as the list
    // broadcast does), so a broadcast that lands while they take it is not overwritten.
    ktvViewModel.orderSongListBus.emit(orderedSongList)
}
