/*
 * Sends a file or in-memory content to the image server as a multipart POST and reports through a
 * BaseUploadCallback. upload opens the file and runs execute on a new thread. execute, which
 * UploadManager also calls, builds the parts, sends the request, and turns a 200 response into
 * onUploadSuccess with the parsed body; everything else becomes onFailure. While the file part is
 * written, ProgressFilePart wraps the connection stream in ProgressOutputStream, which calls
 * onProcess each time the whole-number percentage sent changes.
 */
package com.syvetia.yuexia.component.upload.file;

import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.http.upload.BaseUploadCallback;
import com.syvetia.yuexia.logic.ApiConfig;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.FilePartSource;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件上传：表单（multipart）POST到图片服务器，字段token为/upload/creatsn给的sn，file为文件，
 * 另加调用者的参数。服务器应答里的data是存好的文件（id、type、path即文件地址）。
 */
public class FileUploader {

    private static final String TAG = FileUploader.class.getSimpleName();

    /**
     * Uploads go to the image server's base URL with a trailing slash.
     */
    public static final String UPLOAD_URL = ApiConfig.IMAGE_BASE_URL + "/";

    /**
     * 在新线程上上传一个文件，结果交给callback
     */
    public static void upload(String sn, Object tag, File file, FileUploadParams params,
                              BaseUploadCallback callback) {
        // A missing file is reported at once on the caller's thread, with no onStart call and no
        // thread started.
        PartSource source;
        try {
            source = new FilePartSource(file);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "upload file not found: " + file, e);
            callback.onFailure(e);
            return;
        }
        // Each upload gets its own PostMethod and thread. No handle is returned, so only
        // UploadManager's uploads can be stopped.
        new Thread(new UploadRunnable(new PostMethod(UPLOAD_URL), sn, tag, source, params.params,
                callback)).start();
    }

    /**
     * 同步上传（在调用线程上）。post可由别的线程abort()中止，中止后报告失败。
     */
    public static void execute(PostMethod post, String sn, Object tag, PartSource source,
                               Map<String, String> params, BaseUploadCallback callback) {
        // All callbacks, starting with this one, run on the executing thread, so receivers that
        // touch the UI must post to the main thread.
        callback.onStart(tag);
        try {
            List<Part> parts = new ArrayList<Part>();
            // The token goes first, then the caller's fields in HashMap order, then the file last.
            parts.add(new StringPart("token", sn, HttpUtil.CHARSET_UTF8));
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    parts.add(new StringPart(entry.getKey(), entry.getValue(), HttpUtil.CHARSET_UTF8));
                }
            }
            parts.add(new ProgressFilePart("file", source, callback));
            post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]),
                    post.getParams()));
            // A fresh client per call shares no connection state across threads, and passing true
            // makes the manager close the connection after each use.
            HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
            client.getHttpConnectionManager().getParams().setConnectionTimeout(HttpUtil.TIME_OUT);
            int status = client.executeMethod(post);
            String body = post.getResponseBodyAsString();
            Logger.i(TAG, "upload " + source.getFileName() + ": " + status + " " + body);
            // A status other than 200 is turned into an exception so it takes the same onFailure
            // path. A 200 response whose body is not JSON also fails there, through the JSONObject
            // constructor.
            if (status != HttpStatus.SC_OK) {
                throw new IOException("upload failed: HTTP " + status);
            }
            // The call sits inside the try, so an exception thrown by onUploadSuccess itself is
            // also reported to onFailure.
            callback.onUploadSuccess(new JSONObject(body));
        } catch (Exception e) {
            Logger.e(TAG, "upload failed: " + source.getFileName(), e);
            callback.onFailure(e);
        } finally {
            // The connection is released on success, failure and abort alike.
            post.releaseConnection();
        }
    }

    private static class UploadRunnable implements Runnable {
        private final PostMethod post;
        private final String sn;
        private final Object tag;
        private final PartSource source;
        private final Map<String, String> params;
        private final BaseUploadCallback callback;

        UploadRunnable(PostMethod post, String sn, Object tag, PartSource source,
                       Map<String, String> params, BaseUploadCallback callback) {
            this.post = post;
            this.sn = sn;
            this.tag = tag;
            this.source = source;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            execute(post, sn, tag, source, params, callback);
        }
    }

    /**
     * 发送文件内容时报告进度（每个百分点一次）
     */
    private static class ProgressFilePart extends FilePart {
        private final BaseUploadCallback callback;

        ProgressFilePart(String name, PartSource source, BaseUploadCallback callback) {
            super(name, source);
            this.callback = callback;
        }

        @Override
        protected void sendData(OutputStream out) throws IOException {
            // lengthOfData is the part's content length and serves as the 100% mark.
            super.sendData(new ProgressOutputStream(out, lengthOfData(), callback));
        }
    }

    private static class ProgressOutputStream extends FilterOutputStream {
        private final long total;
        private final BaseUploadCallback callback;
        private long sent;
        /**
         * Starting at -1 means the first write always reports progress.
         */
        private long lastPercent = -1;

        ProgressOutputStream(OutputStream out, long total, BaseUploadCallback callback) {
            super(out);
            this.total = total;
            this.callback = callback;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Only array writes are counted. FilterOutputStream's write(byte[]) forwards here,
            // while write(int) goes straight to the wrapped stream.
            out.write(b, off, len);
            sent += len;
            // Integer division is used, so 5,000 of 200,000 bytes gives 2. A zero-length source
            // reports 100, and onProcess fires at most once per percentage value.
            long percent = total > 0 ? sent * 100 / total : 100;
            if (percent != lastPercent) {
                lastPercent = percent;
                callback.onProcess(sent, total);
            }
        }
    }
}
