/*
 * Runs download workers on a shared pool and allows at most one pending download per URL. The URL
 * map works as a set of claimed URLs. download and checkUrl both claim a URL atomically with
 * putIfAbsent, and removeUrl releases it so the same URL can be downloaded again.
 */
package com.component.imageloader;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理器 单例
 */
public class ResourceDownloader {

    public static final int DOWNLOAD_FINISHED = 999;
    /**
     * 单例instance
     */
    public static ResourceDownloader instance;
    private static final String TAG = ResourceDownloader.class.getCanonicalName();
    /**
     * 操作下载任务的线程池
     */
    private ThreadPoolExecutor executorService;
    /**
     * 存放当前下载的url
     */
    private ConcurrentHashMap<String, String> urlMap;

    /**
     * 构造函数
     */
    private ResourceDownloader() {
        this.urlMap = new ConcurrentHashMap<String, String>();
        // Five fixed threads and a 64-slot queue: once five tasks are running and 64 are waiting,
        // further submits are rejected.
        executorService = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(64));
    }

    public static ResourceDownloader getInstance() {
        // Creates the single instance lazily under the class lock, so concurrent first calls share
        // one downloader.
        synchronized (ResourceDownloader.class) {
            if (instance == null) {
                instance = new ResourceDownloader();
            }
        }
        return instance;
    }

    /**
     *
     * 下载
     * 
     * @param downloadWorker
     *            下载任务
     */
    public void download(DownloadWorker downloadWorker) {
        String url = downloadWorker.getUrl();
        // A URL already in the map is treated as in progress, and this worker is dropped.
        if (urlMap.putIfAbsent(url, url) != null) {
            Log.i(TAG, "URL already exist: " + url);
            return;
        }
        try {
            executorService.submit(downloadWorker);
            Log.i(TAG, "download executorService queue size = "
                    + executorService.getQueue().size());
        } catch (RejectedExecutionException e) {
            // The claim is released on rejection so a later request for this URL can try again.
            urlMap.remove(url);
            Log.i(TAG, "ResourceDownloader submit error!!!!!! RejectedExecutionException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "ImageLoader submit error!!!!!! RejectedExecutionException");
            e.printStackTrace();
        }
    }

    /**
     * 根据url移除相关的key
     * 
     * @param url
     *            url
     */
    public void removeUrl(String url) {
        urlMap.remove(url);
        Log.i(TAG, "removeUrl size :" + urlMap.size());
    }

    /**
     * 检查url的相关下载信息
     */
    public boolean checkUrl(String url) {
        // Returns true only when this call newly claimed the URL. The claim stays until removeUrl
        // is called.
        boolean result = false;
        if (urlMap.putIfAbsent(url, url) != null) {
            Log.i(TAG, "checkUrl ------- URL already exist: " + url);
        } else {
            Log.i(TAG, "checkUrl ------- add URL :" + url);
            result = true;
        }
        return result;
    }

}
