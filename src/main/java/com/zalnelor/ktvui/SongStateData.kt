package com.zalnelor.ktvui

/**
 * @param1 歌曲id
 * @param2 当前歌曲状态
 * @param3 本地歌曲所在根路径
 */
data class SongStateData(val songId: String, val songResourceState: SongResourceState, val rootPath: String)
