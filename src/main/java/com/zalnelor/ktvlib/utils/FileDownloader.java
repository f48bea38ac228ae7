/*
 * Downloads a list of URLs into a subdirectory of the app cache and reports progress and
 * completion. download hands the batch to a five-thread pool, whose worker enqueues one
 * asynchronous OkHttp call per missing file and then blocks on a CountDownLatch that each file's
 * skip, success or failure path counts down. When the latch opens and no file has failed, the
 * listener receives the directory; failures reach the failed listener as they happen, one call per
 * failing file.
 */
package com.zalnelor.ktvlib.utils;

import android.util.Log;

import com.zalnelor.ktvlib.KtvLib;
import elvolio.ElvoLio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {
    /**
     * Shared by every download call; each call holds one of the five threads until its whole batch
     * settles, so a sixth concurrent batch waits in the queue.
     */
    private ExecutorService executor = null;
    private final OkHttpClient client;
    private static FileDownloader instance;
    /**
     * Called on OkHttp callback threads, once for each file that fails rather than once per batch.
     */
    public interface DownloadFailedListener {
        void onFailed(Exception e);
    }
    /**
     * onProgress runs on OkHttp callback threads as bytes arrive; onSuccess runs on the pool
     * thread and receives the directory, not a single file.
     */
    public interface DownloadListener {
        void onSuccess(File file);
        void onProgress(int progress);
    }

    private FileDownloader() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        executor = Executors.newFixedThreadPool(5);
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * paths holds URL strings and path names a directory under the cache dir; the method returns
     * at once and all results come through the listeners. An empty list opens the latch
     * immediately, so onSuccess fires with the directory and nothing is fetched.
     */
    public void download(List paths, String path, DownloadListener listener, DownloadFailedListener failedListener) {
        File directory = new File(KtvLib.INSTANCE.getContext().getCacheDir(), path);
        // The directory is created on the caller's thread before the batch is queued, so it exists
        // before any file is written into it.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Key: file name, Value: download progress (0 to 100)
        ConcurrentHashMap<String, Integer> fileProgressMap = new ConcurrentHashMap<>();

        executor.execute(() -> {
            try {
                // Sized to the list, so await returns only after every entry has been skipped,
                // saved or given up.
                CountDownLatch countDownLatch = new CountDownLatch(paths.size());
                AtomicBoolean failed = new AtomicBoolean(false);

                for (int i = 0; i < paths.size(); i++) {
                    String urlString = (String) paths.get(i);
                    // The file name is the text after the last slash, so a/b/song.mp3 is saved as
                    // song.mp3, and two URLs ending in the same name share one target file.
                    File targetFile = new File(directory, urlString.substring(urlString.lastIndexOf("/") + 1));
                    ElvoLio.d("DownloadUtils", "download file path = %s", targetFile.getAbsolutePath());

                    // An existing file counts as finished without any request, which is why a
                    // failed write deletes its file.
                    if (targetFile.exists()) {
                        countDownLatch.countDown();
                        continue;
                    }

                    Request request = new Request.Builder()
                            .url(urlString)
                            .build();

                    // enqueue returns at once, so the loop starts every request before the worker
                    // waits.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            failedListener.onFailed(e);
                            failed.set(true);
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            InputStream inputStream = null;
                            FileOutputStream fileOutputStream = null;

                            try {
                                if (!response.isSuccessful()) {
                                    response.close();
                                    failedListener.onFailed(new Exception("HTTP " + response.code()));
                                    failed.set(true);
                                    countDownLatch.countDown();
                                    return;
                                }
                                ResponseBody responseBody = response.body();
                                if (responseBody == null) {
                                    failedListener.onFailed(new Exception("body is empty"));
                                    failed.set(true);
                                    countDownLatch.countDown();
                                    return;
                                }

                                long totalBytes = responseBody.contentLength();
                                long downloadedBytes = 0;
                                byte[] buffer = new byte[2048];
                                int bytesRead;

                                inputStream = responseBody.byteStream();
                                fileOutputStream = new FileOutputStream(targetFile);

                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    fileOutputStream.write(buffer, 0, bytesRead);
                                    downloadedBytes += bytesRead;

                                    // Calculate and log progress
                                    int progress = (int) ((downloadedBytes * 1.0f / totalBytes) * 100);
                                    // The percentage comes from a float ratio: 512 of 2048 bytes
                                    // gives 0.25 × 100 = 25.
                                    fileProgressMap.put(targetFile.getName(), progress);

                                    // Log the progress of individual files
                                    ElvoLio.d("DownloadUtils", targetFile.getName() + ", progress: " + progress);

                                    // Report the overall progress: the slowest file, once every file has started
                                    if (fileProgressMap.size() == paths.size()) {
                                        // Starting at 100 and taking the minimum lets the slowest
                                        // file set the figure: files at 80 and 25 report 25.
                                        int overallProgress = 100;
                                        for (Integer progressValue : fileProgressMap.values()) {
                                            overallProgress = Math.min(overallProgress, progressValue);
                                        }
                                        listener.onProgress(overallProgress);
                                    } else {
                                        listener.onProgress(0);
                                    }
                                }

                                // The latch is counted down only after every byte has been written
                                // and flushed.
                                fileOutputStream.flush();
                                Log.d("DownloadUtils", targetFile.getName() + " onComplete");
                                countDownLatch.countDown();
                            } catch (Exception e) {
                                failedListener.onFailed(e);
                                // A partial file would pass for a complete one next time.
                                targetFile.delete();
                                failed.set(true);
                                countDownLatch.countDown();
                            } finally {
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                    if (fileOutputStream != null) {
                                        fileOutputStream.close();
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }
                    });
                }

                // Blocks this pool thread until every file has settled; onSuccess is skipped if
                // any file set failed, and no separate batch-level failure callback is sent.
                countDownLatch.await();
                if (!failed.get()) {
                    listener.onSuccess(directory);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait with only a log entry, so onSuccess is not called.
                ElvoLio.e("DownloadUtils", "download thread interrupted", e);
            }
        });
    }
}
