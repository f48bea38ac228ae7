/*
 * Downloads, caches and locates the local files of karaoke songs, and keeps a separate state table
 * for the anchor (lead singer) and for other users. getSongRootPath either answers from the cache
 * or marks the song DOWNLOADING and hands a URL list to FileDownloader. DownloadCallback then
 * unzips any archives, marks the song READING with its folder and notifies listeners on the main
 * thread, while onDownloadError resets the song to NONE. loadLocalToCache rebuilds both tables
 * from the cache folder at startup and wipes the folder once the stored expiry day is no longer
 * today. The find and getMusicPath helpers then pick single files out of a song folder by file
 * name.
 */
package com.zalnelor.ktvui

import toast.ToastUtils
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Log
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.utils.FileDownloader
import com.zalnelor.ktvlib.utils.ZipUtils
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import tv.athena.klog.api.KLog
import elvolio.ElvoLio as AppLog

private const val TAG = "SongStateManager"

object SongStateManager {

    /**
     * Used to move toasts and song-ready notifications onto the main thread, because download and
     * unzip callbacks can arrive on other threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keyed by songId; non-anchor entries only need the lyric file, so they are counted complete
     * with a single xml file.
     */
    private val normalSongStates = ConcurrentHashMap<String, SongStateData>()
    /**
     * Keyed by songId; anchor entries need both audio tracks as well as the lyric, so they are
     * only counted complete with two mp3 files and one xml file.
     */
    private val anchorSongStates = ConcurrentHashMap<String, SongStateData>()
    /**
     * Global listeners, notified after the per-call listener each time a download finishes. Only
     * clearCallbacks removes them.
     */
    private val songReadyCallbacks = arrayListOf<SongReadyListener>()
    private val progressListeners = arrayListOf<ProgressListener>()
    /**
     * Failure listeners, called by onDownloadError on the thread that reports the error.
     */
    private val downloadProcesses = arrayListOf<FileDownloader.DownloadFailedListener>()

    /**
     * 通过点歌信息获取歌曲本地地址，如果歌曲还没有下载就先下载
     * @param isAnchor 是否是主唱
     * @param songId 点歌编号，这个作为判断歌曲唯一性的key
     * @param info 点歌信息，通过info 中的 sourceType， 判断歌曲文件夹，通过info中的SoundSongData判断是哪首歌，如果info==null ,不下载，只把状态置为NONE
     * @param songStateCallBack 歌曲准备回调接口，需要知道歌曲是否好了，可以添加此接口,当不需要下载时，该回调在当前线程回调，当需要下载的时候，回调在主线程中进行
     */
    fun getSongRootPath(
        isAnchor: Boolean,
        songId: String,
        info: OrderedSongInfo?,
        songStateCallBack: SongReadyListener
    ) {
        // A request for a song whose entry is still DOWNLOADING returns at once without calling or
        // storing songStateCallBack, so only the first caller's listener and the global listeners
        // hear about that download.
        KLog.i(TAG, "getSongRootPath: songId:$songId, isAnchor: $isAnchor")
        val isDownloading = getSongStates(isAnchor).containsKey(songId)
                && getSongStates(isAnchor)[songId]?.songResourceState == SongResourceState.DOWNLOADING
        if (isDownloading) {
            AppLog.i(TAG, "song in downloading")
            return
        }
        // An existing entry alone is not enough, because NONE entries are also kept. The folder on
        // disk must also pass isMusicDownloadValid. When info is null, sourceType 1 is used for
        // that check.
        val songExist = getSongStates(isAnchor).containsKey(songId)
        if (songExist && isMusicDownloadValid(info?.sourceType ?: 1, songId, isAnchor)) {
            val songRootPathCache = getSongStates(isAnchor)[songId]?.rootPath ?: ""
            // Here the listener runs on the caller's thread, with the rootPath stored in the
            // entry.
            songStateCallBack.onSongReady(songId, songRootPathCache)
            AppLog.i(TAG, "song on the cache")
            return
        }
        AppLog.i(TAG, "download info $info")
        // For example, with sourceType 2 and songId "88" this gives "assets/k_music/2/88". That is
        // the same relative layout that getSongRootPathInner builds under the cache directory.
        val rootDir = "assets${File.separator}k_music${File.separator}${info?.sourceType}${File.separator}$songId"
        if (info != null) {
            AppLog.i(TAG, "download start")
            // The DOWNLOADING state is set before any URL is collected, so a repeated call stops
            // at the check above. onDownloadError or DownloadCallback.onSuccess later replaces it.
            getSongStates(isAnchor)[songId] = SongStateData(songId, SongResourceState.DOWNLOADING, "")
            val urlList = arrayListOf<String>()
            info.soundSongData?.run {
                // The lyric is fetched for both roles, while the two audio URLs are only added for
                // the anchor. So a non-anchor download has at most one URL.
                if (!lyric.isNullOrEmpty()) urlList.add(lyric?:"")
                else AppLog.w(TAG, "song lyric is empty")
                if (isAnchor) {
                    if (!playUrl.isNullOrEmpty()) urlList.add(playUrl?:"")
                    else AppLog.w(TAG, "song playUrl is empty")
                    if (!accompanyUrl.isNullOrEmpty()) urlList.add(accompanyUrl!!)
                    else AppLog.w(TAG, "song playUrl is empty")
                }
                if (urlList.isEmpty()) {
                    // The return below leaves getSongRootPath itself, because run is inlined. The
                    // entry has just been reset to NONE by onDownloadError.
                    onDownloadError(isAnchor, songId, Exception("download list is empty"))
                    return
                }
                // The lambda passed as the last argument is the downloader's failure hook, and it
                // sends every failure through onDownloadError.
                FileDownloader.getInstance().download(urlList,
                    rootDir,
                    DownloadCallback(isAnchor, songId, songStateCallBack),
                    { e: Exception -> onDownloadError(isAnchor, songId, e) })
            } ?: onDownloadError(isAnchor, songId, Exception("no song data"))
        } else {
            // With no order info nothing is downloaded and the listener is never called; the song
            // is only recorded as NONE.
            getSongStates(isAnchor)[songId] = SongStateData(songId, SongResourceState.NONE, "")
        }
    }

    /**
     * Resetting to NONE lets the next getSongRootPath call for this song try the download again.
     */
    private fun onDownloadError(isAnchor: Boolean, songId: String, e: Exception) {
        getSongStates(isAnchor)[songId] = SongStateData(songId, SongResourceState.NONE, "")
        AppLog.w(TAG, "checkResourceAndDownLoad 下载出错： $e")
        mainHandler.post {
            showDownloadErrorToast()
        }
        downloadProcesses.forEach { process -> process.onFailed(e) }
    }

    /**
     * 从本地把歌曲加载到缓存中，如果已经过期，就删除缓存
     */
    fun loadLocalToCache() {
        // The check must run first. When it passes, the whole folder is deleted, so there is
        // nothing left to load.
        if (checkIsNeeDeleteCache()) {
            AppLog.i(TAG, "loadLocalToCache： 歌曲缓存文件已过期,删除")
            deleteCacheFileAndResetExpireTime()
            return
        }
        val musicRootPath = getMusicRootPath()
        val rootFolder = File(musicRootPath)
        val subFiles = rootFolder.listFiles()
        AppLog.i(TAG, "rootFolder subFile: ${subFiles?.size}")
        // The expected layout is k_music/<sourceType>/<songId>/files. The expiryTime.txt file at
        // the top level has no children, so the inner listFiles returns null and the file is
        // skipped.
        rootFolder.listFiles()?.forEach { songTypeFolder ->
            if (!songTypeFolder.exists()) {
                AppLog.w(TAG, "loadLocalToCache： 歌曲文件夹不存在 $musicRootPath")
                return
            }
            songTypeFolder.listFiles()?.forEach { it ->
                val orginAudioPath = it.listFiles()
                if (orginAudioPath != null && orginAudioPath.isNotEmpty()) {
                    AppLog.i(TAG, "loadLocalToCache： 歌曲文件目录 songId: ${it.name}, " +
                                " size: ${orginAudioPath.size}")
                    // The anchor table only gets folders that hold at least one file whose name
                    // contains ".mp3". Every non-empty folder goes into the normal table, and the
                    // same SongStateData object is shared by both maps. The counts that
                    // isMusicDownloadValid needs are not checked here.
                    val isAudioExists = orginAudioPath.map { file -> file.name }.any { fileName -> fileName.contains(".mp3") }
                    SongStateData(
                        songId = it.name,
                        songResourceState = SongResourceState.READING,
                        rootPath = it.absolutePath
                    ).let { songStateData ->
                        if(isAudioExists) { anchorSongStates[it.name] = songStateData }
                        normalSongStates[it.name] = songStateData
                    }
                } else {
                    // java.io.File.delete only removes a directory when it is empty, which is the
                    // case in this branch.
                    AppLog.w(TAG, "loadLocalToCache： 歌曲文件目录不完整，删除: ${it.delete()}")
                }
            }
        }
    }

    /**
     * Only the listener lists are cleared; both state tables keep their entries.
     */
    fun clearCallbacks() {
        songReadyCallbacks.clear()
        progressListeners.clear()
        downloadProcesses.clear()
    }

    fun addDownloadProcess(downLoadProcess: FileDownloader.DownloadFailedListener) {
        downloadProcesses.add(downLoadProcess)
    }

    fun addProgressListener(downLoadProcess: ProgressListener) {
        progressListeners.add(downLoadProcess)
    }

    fun addSongReadyCallback(songReadyCallBackListener: SongReadyListener) {
        songReadyCallbacks.add(songReadyCallBackListener)
    }

    fun deleteCache() {
        val filePath = getMusicRootPath()
        val file = File(filePath)
        if (file.exists()) {
            AppLog.i(TAG, "deleteCache： 歌曲文件夹 $filePath")
            file.deleteRecursively()
        }
    }

    private fun showDownloadErrorToast() {
        ToastUtils.show("伴奏下载出错，请重新点歌")
    }

    /**
     * 判断是否需要过期更新
     * @return true 表示需要更新. false 表示不需要更新
     */
    private fun checkIsNeeDeleteCache(): Boolean {
        val expireTimePath = getExpireTimeFilePath()
        val expireFile = File(expireTimePath)
        if (expireFile.exists() && expireFile.isFile) {
            val fileLines = expireFile.readLines()
            if(fileLines.isNotEmpty()) {
                val nowMusicTime =  fileLines[0].toLong()
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                AppLog.i(TAG, "checkIsNeeDeleteCache: todayTime: ${ format.format(Date(System.currentTimeMillis()))}, " +
                        "NowMusicTime:${format.format(Date(nowMusicTime))}")
                return !DateUtils.isToday(nowMusicTime)
            }
        }
        return true
    }

    /**
     * 清空文件夹，重置过期时间
     */
    private fun deleteCacheFileAndResetExpireTime() {
        try {
            // The folder is deleted before the expiry file is written; in the other order the new
            // timestamp would be wiped with the rest of the cache.
            deleteCache()
            val dir = getMusicRootPath()
            val file = File(dir)
            if (!file.exists()) {
                file.mkdirs()
            }
            val expiryFile = File(dir, "expiryTime.txt")
            val fw = FileWriter(expiryFile)
            // Storing the current time makes checkIsNeeDeleteCache return false for the rest of
            // this calendar day.
            val timeNow = System.currentTimeMillis()
            fw.write(timeNow.toString())
            fw.close()
        } catch (e: IOException) {
            AppLog.e(TAG, "deleteCacheFileAndResetExpireTime： 删除歌曲缓存文件失败", e)
        }
    }

    /**
     * 判断歌曲资源是否完整
     */
    private fun isMusicDownloadValid(sourceType: Int, songId: String, isAnchor: Boolean): Boolean {
        val musicFolderPath = getSongRootPathInner(sourceType, songId)
        AppLog.i(TAG, "checkMusicDownLoadPathFolderValid： 歌曲文件目录: $musicFolderPath")
        val musicFilePath = File(musicFolderPath)
        if (!musicFilePath.exists()) {
            Log.e(TAG, "checkMusicDownLoadPathFolderValid： 歌曲文件夹不存在, path: $musicFolderPath")
            return false
        }
        val musicFiles = musicFilePath.listFiles()
        if (musicFiles == null || musicFiles.isEmpty()) {
            Log.e(TAG, "checkMusicDownLoadPathFolderValid： 歌曲文件目录不完整，删除: ${musicFilePath.delete()}")
            return false
        }
        // Each name counts at most once, and mp3 is tested first. For example, ["a.mp3",
        // "acc_a.mp3", "a.xml"] gives mp3Size 2 and xmlSize 1, which is valid for the anchor.
        // ["a.xml", "a.pitch"] gives 0 and 1, which is valid only for a non-anchor user.
        val musicFilePathList = musicFiles.map { it.name }
        var mp3Size = 0
        var xmlSize = 0
        musicFilePathList.forEach { file ->
            if (file.contains(".mp3")) {
                mp3Size++
            } else if (file.contains(".xml")) {
                xmlSize++
            }
        }
        return when {
            isAnchor && mp3Size == 2 && xmlSize == 1 -> true
            !isAnchor && xmlSize == 1 -> true
            else -> {
                // Folders that still hold files survive this delete call, since File.delete does
                // not remove a non-empty directory.
                AppLog.w(TAG, "checkMusicDownLoadPathFolderValid： 歌曲文件目录不完整，删除: ${musicFilePath.delete()}")
                return false
            }
        }
    }

    /**
     * Nested rather than inner, so it reaches mainHandler through the enclosing object. On failure
     * it removes the archive, so a broken zip is not left in the song folder.
     */
    class UnzipCallback(private val unzipFolder: String, private val zipFile: File) : ZipUtils.UnzipListener {
        override fun onError(e: Exception?) {
            mainHandler.post { postErrorToast() }
            zipFile.delete()
        }

        override fun onFileUnZipped(list: List<File>?) {
            Log.i(TAG, "onFileUnZippedSize:  ${list?.size}, unzipFolder:$unzipFolder")
        }

        private fun postErrorToast() {
            ToastUtils.show("资源解压失败，请重试")
        }
    }

    class DownloadCallback(
        private val isAnchor: Boolean,
        private val songId: String,
        private val songStateCallBack: SongReadyListener
    ) : FileDownloader.DownloadListener {
        /**
         * The stored rootPath is the folder that the downloaded files and any extracted archive
         * share. getMusicPath and the find helpers are meant to be given this path.
         */
        override fun onSuccess(file: File) {
            AppLog.i(TAG, "song download success")
            val rootFile = resolveUnzipFolder(file)
            getSongStates(isAnchor)[songId] = SongStateData(songId, SongResourceState.READING, rootFile)
            mainHandler.post { notifySongReady(songStateCallBack, songId, rootFile) }
        }

        /**
         * Progress is passed straight to the global listeners on the downloader's thread; no song
         * id is attached.
         */
        override fun onProgress(progress: Int) {
            progressListeners.forEach {
                it.onProgress(progress)
            }
        }

        private fun notifySongReady(
            songStateCallBack: SongReadyListener,
            songId: String,
            rootFile: String
        ) {
            songStateCallBack.onSongReady(songId, rootFile)
            songReadyCallbacks.forEach {
                it.onSongReady(songId, rootFile)
            }
        }
    }

    /**
     * If the downloader reports a single file, its parent folder is used. Every ".zip" in that
     * folder is passed to ZipUtils.unzip with autoDeleteFile false and is then deleted here.
     */
    private fun resolveUnzipFolder(file: File): String {
        val parentFile = if (!file.isDirectory) file.parentFile!! else file
        parentFile.listFiles()?.forEach { subFile ->
            if (subFile.name.endsWith(".zip")) {
                val unzipFilePositionPath = parentFile.absolutePath
                ZipUtils.unzip(subFile.absolutePath,
                    unzipFilePositionPath,
                    UnzipCallback(unzipFilePositionPath, subFile),
                    autoDeleteFile = false)
                subFile.delete()
            }
        }
        return parentFile.absolutePath
    }

    /**
     * 获取歌曲文件中的歌词路径
     * @param path it is a root songFolder Path
     */
    fun findLyricFile(path: String): String {
        val songRootFolder = File(path)
        if (!songRootFolder.exists()) {
            Log.e("DownloadUtils", "歌曲文件路径错误")
            return ""
        }
        // Returns the first match in listFiles order, which java.io.File does not define. So a
        // folder holding both ".lrc" and ".xml" files may yield either one.
        val lyricFiles = songRootFolder.listFiles { file -> this.isLyricFile(file) }
        return if (lyricFiles == null || lyricFiles.isEmpty()) {
            Log.e("DownloadUtils", "没有找到对应歌词")
            ""
        } else {
            lyricFiles[0].absolutePath
        }
    }

    /**
     * Works the same way as findLyricFile, but selects ".pitch" files.
     */
    fun findPitchFile(path: String): String {
        val songRootFolder = File(path)
        if (!songRootFolder.exists()) {
            Log.e("DownloadUtils", "歌曲文件路径错误")
            return ""
        }
        val lyricFiles = songRootFolder.listFiles { file -> this.isPitchFile(file) }
        return if (lyricFiles == null || lyricFiles.isEmpty()) {
            Log.e("DownloadUtils", "没有找到对应原始音调")
            ""
        } else {
            lyricFiles[0].absolutePath
        }
    }

    /**
     * Works the same way as findLyricFile, but selects ".prc" files.
     */
    fun findPrcFile(path: String): String {
        val songRootFolder = File(path)
        if (!songRootFolder.exists()) {
            Log.e("DownloadUtils", "歌曲文件路径错误")
            return ""
        }
        val lyricFiles = songRootFolder.listFiles { file -> this.isPrcFile(file) }
        return if (lyricFiles == null || lyricFiles.isEmpty()) {
            Log.e("DownloadUtils", "没有找到对应音调")
            ""
        } else {
            lyricFiles[0].absolutePath
        }
    }

    /**
     * Works like findLyricFile but matches only ".xml", so it can return a different file than
     * findLyricFile in a folder that also holds ".lrc" files.
     */
    fun findXmlFile(path: String): String {
        val songRootFolder = File(path)
        if (!songRootFolder.exists()) {
            Log.e("DownloadUtils", "歌曲文件路径错误")
            return ""
        }
        val lyricFiles = songRootFolder.listFiles { file -> this.isXmlFile(file) }
        return if (lyricFiles == null || lyricFiles.isEmpty()) {
            Log.e("DownloadUtils", "没有找到对应原始音调")
            ""
        } else {
            lyricFiles[0].absolutePath
        }
    }

    /**
     * 根据filterType获取歌曲文件夹中对应的mp3文件路径
     * @param path it is a root songFolder Path
     */
    fun getMusicPath(path: String, filterType: Int): String {
        val songRootFolder = File(path)
        if (!songRootFolder.exists()) {
            Log.e(TAG, "getMusicDownLoadPath： 歌曲文件不存砸")
            return ""
        }
        // For example, with "song.mp3", "acc_song.mp3" and "vocal_song.mp3": filterType 1 or any
        // unlisted value gives "song.mp3", 2 gives "acc_song.mp3", and 3 gives "vocal_song.mp3".
        val acceptMethod = when (filterType) {
            1 -> this::isOriginalMp3
            2 -> this::isBzMp3
            3 -> this::isYcMp3
            else -> this::isMainTrackMp3
        }
        val originPlayUrl = songRootFolder.listFiles { file -> acceptMethod(file) }
        return if (originPlayUrl == null || originPlayUrl.isEmpty()) {
            Log.e(TAG, "getMusicDownLoadPath： 没有找到对应mp3文件")
            ""
        } else {
            originPlayUrl[0].absolutePath
        }
    }

    /**
     * 获取缓存文件根目录
     */
    private fun getMusicRootPath(): String {
        // All cache paths hang off the app cache directory of the context held by KtvLib.
        // getExpireTimeFilePath and getSongRootPathInner both build on this value.
        val cachePath = KtvLib.context?.cacheDir?.absolutePath
        return cachePath +
                File.separator +
                "assets" +
                File.separator +
                "k_music"
    }

    /**
     * 获取记录过期时间的文件路径
     */
    private fun getExpireTimeFilePath(): String {
        return getMusicRootPath() + File.separator + "expiryTime.txt"
    }

    /**
     * 获取歌曲文件夹位置
     */
    private fun getSongRootPathInner(sourceType: Int, songId: String): String {
        return getMusicRootPath() +
                File.separator +
                "$sourceType" +
                File.separator +
                songId
    }

    private fun isOriginalMp3(pathname: File): Boolean {
        val path = pathname.path
        // The test runs on the whole path, not just the name, so "acc_" or "vocal_" anywhere in a
        // parent folder name also excludes the file.
        return path.contains(".mp3") && !path.contains("acc_") && !path.contains("vocal_") //原唱
    }

    private fun isBzMp3(pathname: File): Boolean {
        val path = pathname.path
        return path.contains(".mp3") && (path.contains("acc_") || path.contains("_bz.mp3"))//伴唱
    }

    private fun isYcMp3(pathname: File): Boolean {
        val path = pathname.path
        return path.contains(".mp3") && (path.contains("vocal_") || path.contains("_yc.mp3"))//原唱
    }

    private fun isMainTrackMp3(pathname: File): Boolean {
        val content = pathname.path
        // Uses the same test as isOriginalMp3, so getMusicPath treats unlisted filter types like
        // filterType 1.
        return content.contains(".mp3") && !content.contains("acc_") && !content.contains("vocal_")
    }

    private fun isPrcFile(pathname: File): Boolean {
        val path = pathname.path
        return path.contains(".prc") //是否prc文件
    }

    private fun isLyricFile(pathname: File): Boolean {
        val path = pathname.path
        // Substring tests, so a name such as "a.xml.tmp" also matches.
        return path.contains(".lrc") || path.contains(".rc") || path.contains(".xml")//是否歌词文件
    }

    private fun isPitchFile(pathname: File): Boolean {
        val path = pathname.path
        return path.contains(".pitch") //是否pitch文件
    }


    private fun isXmlFile(pathname: File): Boolean {
        val path = pathname.path
        return path.contains(".xml")
    }

    /**
     * Every read and write of song state goes through here, so the anchor and non-anchor tables
     * never mix entries for the same songId.
     */
    fun getSongStates(isAnchor: Boolean): ConcurrentHashMap<String, SongStateData> {
        return if(isAnchor) anchorSongStates else normalSongStates
    }
}
