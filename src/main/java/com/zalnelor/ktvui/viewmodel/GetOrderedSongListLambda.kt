package com.zalnelor.ktvui.viewmodel

import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import com.zalnelor.ktvlib.utils.ChannelSids
import com.zalnelor.ktvui.base.Ktv
import elvolio.Logger2

suspend fun getOrderedSongListLambda(type: Int, ktvViewModel: KtvViewModel) {
    val response = RetrofitClient.instance.getKtvHttpApi().getOrderedSongList(
        ChannelSids.getTopSid(),
        ChannelSids.getSubSid(),
        type
    ).await()
    Ktv.setSingResult(response?.data?.singResult)
    Ktv.applySingConfig(response?.data?.singConfig)
    val orderedSongList = response?.data?.songInfoList
    // Subscribers get the raw list, possibly null, before orderSongs is replaced below.
    ktvViewModel.orderSongListBus.emit(orderedSongList)
    Logger2.log("KtvViewModel", "getOrderedSongList = $response")
    // A null response or missing list leaves orderSongs empty instead of keeping the previous
    // queue.
    ktvViewModel.orderSongs.clear()
    ktvViewModel.orderSongs.addAll(response?.data?.songInfoList?.toMutableList() ?: mutableListOf())
    Logger2.log("KtvViewModel", "orderSongSize: ${ktvViewModel.orderSongs.size}")
    Ktv.setOrderedSongInfoList(response?.data?.songInfoList?.toMutableList() ?: mutableListOf())
}
