/*
 * Uploads content addressed by a Uri on its own thread and reuses FileUploader.execute for the
 * request. upload gives each call a task id from an atomic counter and keeps its PostMethod in a
 * concurrent map until the worker finishes, and stop removes that entry and aborts the post. The
 * worker first reads the whole content into memory through the ContentResolver, then posts it as a
 * byte-array part.
 */
package com.syvetia.yuexia.component.upload.uri;

import android.content.Context;
import android.net.Uri;

import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.http.upload.BaseUploadCallback;
import com.syvetia.yuexia.component.upload.file.FileUploader;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按Uri（file://或content://）上传内容，和FileUploader一样提交到图片服务器。
 * 每个上传有一个任务号，可以用stop中止。
 */
public class UploadManager {

    private static final String TAG = UploadManager.class.getSimpleName();

    /**
     * Ids start at 1 and grow with each upload in the process. getAndIncrement keeps them unique
     * across threads, so an id is never handed out twice.
     */
    private static final AtomicInteger nextTaskId = new AtomicInteger(1);
    /**
     * The map is concurrent because upload and stop run on callers' threads while the worker
     * removes its own entry.
     */
    private static final Map<Integer, PostMethod> tasks = new ConcurrentHashMap<Integer, PostMethod>();

    /**
     * 在新线程上上传，返回任务号
     */
    public static int upload(Context context, String sn, Object tag, Uri uri, UploadParams params,
                             BaseUploadCallback callback) {
        int taskId = nextTaskId.getAndIncrement();
        // The post is registered before the thread starts, so stop works as soon as upload
        // returns.
        PostMethod post = new PostMethod(FileUploader.UPLOAD_URL);
        tasks.put(taskId, post);
        // The worker gets the application context, so the thread never holds on to an activity.
        new Thread(new UriUploadRunnable(context.getApplicationContext(), taskId, post, sn, tag, uri,
                params.params, callback)).start();
        return taskId;
    }

    /**
     * 中止上传
     */
    public static void stop(int taskId) {
        // remove returns null for unknown or finished ids, which makes stop a no-op then and a
        // second call harmless.
        PostMethod post = tasks.remove(taskId);
        if (post != null) {
            post.abort();
            Logger.i(TAG, "upload stopped: " + taskId);
        }
    }

    private static class UriUploadRunnable implements Runnable {
        private final Context context;
        private final int taskId;
        private final PostMethod post;
        private final String sn;
        private final Object tag;
        private final Uri uri;
        private final Map<String, String> params;
        private final BaseUploadCallback callback;

        UriUploadRunnable(Context context, int taskId, PostMethod post, String sn, Object tag, Uri uri,
                          Map<String, String> params, BaseUploadCallback callback) {
            this.context = context;
            this.taskId = taskId;
            this.post = post;
            this.sn = sn;
            this.tag = tag;
            this.uri = uri;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                byte[] data = read(uri);
                // The content is fully read before execute calls onStart. The part's file name is
                // the Uri's last path segment.
                FileUploader.execute(post, sn, tag, new ByteArrayPartSource(uri.getLastPathSegment(), data),
                        params, callback);
            } catch (IOException e) {
                Logger.e(TAG, "read failed: " + uri, e);
                // Read errors reach onFailure without any onStart, since execute never ran.
                callback.onFailure(e);
            } finally {
                // The entry is removed whatever the outcome, so finished posts do not stay in the
                // map.
                tasks.remove(taskId);
            }
        }

        private byte[] read(Uri uri) throws IOException {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // The content is copied 8 KiB at a time until end of stream. The whole of it is
                // held in memory, so the upload size is limited by the heap.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            } finally {
                // The input stream is closed even when reading fails partway.
                in.close();
            }
        }
    }
}
