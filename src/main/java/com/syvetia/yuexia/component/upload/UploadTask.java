/*
 * Uploads local files one at a time: each path is queued in pendingPaths, and processNext takes
 * the head and asks the account manager for an upload serial number, with this task as listener.
 * When the serial number comes back in onResultObjectObject, the file is sent through
 * FileUploader. A failure comes back in onResultObjectInt and reports onFail. When the queue is
 * empty, the callback gets onFinish, and "UserAlbum" uploads also trigger moveUploadPic. The busy
 * flag keeps at most one file in flight, and type, dir, callback and id are shared by every queued
 * path.
 */
package com.syvetia.yuexia.component.upload;

import android.graphics.Bitmap;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.AppSettings;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.upload.file.FileUploadParams;
import com.syvetia.yuexia.component.upload.file.FileUploader;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 上传任务 上传图片 上传文件(文件地址)
 *
 */
public class UploadTask implements ServiceListener {
    final String TAG = UploadTask.class.getSimpleName();
    /* 上传逻辑层 */
    private MainLogic logicService;
    /**
     * Cleared by queueUpload, which queues the paths exactly as given instead of joining them with
     * the directory.
     */
    boolean ownsFiles = true;
    /* 待上传队列 */
    private LinkedList<String> pendingPaths = new LinkedList<>();
    /* 回调接口 */
    UploadCallback callback;
    /* 文件目录 */
    String dir;
    /* 忙碌状态 */
    boolean busy;
    /* 当前上传的地址 */
    String currentPath;
    /* 文件类别 */
    String type;
    /* 文件上传使用Id */
    private int id = -1;

    /**
     * Read once when the task is built, so a later change of the stored user is not seen by this
     * instance.
     */
    public String userId = AppSettings.getUserId();

    public UploadTask() {
        logicService = MainLogic.getInstance();
    }

    /**
     * Writes the bitmap to a new file under storeDir and uploads that file with the given id.
     * Returns the file path, or null when the bitmap is null, in which case nothing is queued.
     */
    public String uploadBitmap(int id, String type, String storeDir, Bitmap bitmap,
            UploadCallback callback) {
        String path = null;
        if (bitmap != null) {
            path = FileUtils.createFilePath(storeDir);
            FileUtils.saveBitmap(bitmap, path);
            this.uploadFile(id, type, storeDir, path, callback);
        }
        return path;
    }

    /**
     * 上传文件
     * 
     * @param id 上传使用的Id
     * @param type 类型
     * @param storeDir 存储地址
     * @param filePath 上传文件地址
     * @param callback 回调接口
     * 
     */
    public void uploadFile(int id, String type, String storeDir, String filePath,
            UploadCallback callback) {
        List<String> filePathList = new ArrayList<String>();
        filePathList.add(filePath);
        this.startUploadWithId(id, type, storeDir, filePathList, callback);
    }

    /**
     * 立即上传
     * 
     * @param storeDir
     * @param type
     * @param pathns
     * @param callback
     */
    public void startUpload(String type, String storeDir, List<String> pathns, UploadCallback callback) {

        // A null list returns before type, dir and callback are replaced, so the previous settings
        // stay in effect.
        if (pathns == null) {
            return;
        }

        // 队列
        this.type = type;
        this.dir = storeDir;
        this.callback = callback;

        // 添加到待上传对列
        for (String fileName : pathns) {
            // Each entry is treated as a name relative to storeDir and joined with it before it is
            // queued.
            String path = FileUtils.buildPath(storeDir, fileName);
            pendingPaths.add(path);
        }

        // 执行上传
        this.processNext(null);
    }

    /**
     * 
     * @param id 上传使用的Id（为 -1 时使用当前用户Id）
     * @param type 类型
     * @param storeDir 存储地址
     * @param pathns 文件地址list
     * @param callback 回调接口
     */
    public void startUploadWithId(int id, String type, String storeDir, List<String> pathns,
            UploadCallback callback) {
        // Stored before the upload starts because processNext reads it for every queued file and
        // for the final moveUploadPic call.
        this.id = id;
        this.startUpload(type, storeDir, pathns, callback);
    }

    /**
     * 立即上传
     * 
     * @param type 类型
     * @param dir 存储地址
     * @param fileName 上传文件地址
     * @param callback 回调接口
     */
    public void startSingleUpload(String type, String dir, String fileName, UploadCallback callback) {
        List<String> list = new ArrayList<String>();
        list.add(fileName);
        this.queueUpload(type, dir, list, callback);
    }

    /**
     * 加入上传队列
     * 
     * @param type 类型
     * @param dir 存储地址
     * @param pathns 上传文件地址list
     * @param callback 回调接口
     */
    public void queueUpload(String type, String dir, List<String> pathns, UploadCallback callback) {
        // Set before the null check, so even a call that queues nothing clears the flag.
        this.ownsFiles = false;
        if (pathns == null) {
            return;
        }

        // 队列
        this.type = type;
        this.dir = dir;
        this.callback = callback;

        // 添加到待上传对列
        pendingPaths.addAll(pathns);

        // 执行上传
        this.processNext(null);
    }

    /**
     * 单记录上传视频
     * 
     * @param type
     * @param task
     * @param callback
     */
    public void uploadVideo(final String type, final String task, final UploadCallback callback) {
        final List<String> list = new ArrayList<String>();
        list.add(task);
        // Videos always go to the fixed ".video" directory, whatever directory earlier uploads
        // used.
        this.queueUpload(type, ".video", list, callback);
    }

    /**
     * 取消
     */
    public void cancel() {
    }

    /** 继续上传 */
    final void processNext(FileInfo fileInfo) {
        // 忙碌状态
        if (busy) {
            // While a file is in flight, new calls only add to the queue. The extra paths are
            // taken by a later processNext call.
            return;
        }

        // 继续执行上传
        if (!pendingPaths.isEmpty()) {
            busy = true;
            // The polled path stays in currentPath until the serial-number reply uses it.
            currentPath = pendingPaths.poll();
            Logger.e(TAG, "execution:" + currentPath);
            // Example: id 42 with type "Avatar" gives "42", and id -1 gives the stored userId.
            // "UserAlbum" always uses userId, whatever the id.
            String _id = id == -1 ? userId : id + "";
            if (type.equals("UserAlbum")) {
                _id = userId;
            }
            // The reply arrives on this object: a result in onResultObjectObject or a failure code
            // in onResultObjectInt, both under UPLOAD_CREAT_SN.
            logicService.getServiceController()
                    .accountManager()
                    .createUploadSn(type, FileUtils.getFileName(currentPath), _id, this);
            return;
        } else {
            // 文件上传完成
            if (type.equals("UserAlbum")) {
                // The move result comes back as MOVE_UPLOAD_PIC, where a non-null Task produces
                // another onFinish carrying that task. The type field must already be set, because
                // it is dereferenced here and above.
                this.logicService.getServiceController().chatManager().moveUploadPic(id, userId, 0, 0, this);
                if (callback != null) {
                    this.callback.onFinish(fileInfo);
                }
            } else {
                if (callback != null) {
                    this.callback.onFinish(fileInfo);
                }
            }
        }

    }

    /*
     * 从文件上传所单个文件
     */
    private void uploadFromFile(String path, String pre) {
        FileUploadParams params = new FileUploadParams();
        params.params = new HashMap<String, String>();

        // The listener holds this task, so upload progress and completion go back to it.
        FileUploader.upload(pre, null, new File(path), params,
                new UploaderListener(this));
    }

    /**
     * 结果回调（object，object）
     */
    @Override
    public void onResultObjectObject(ActionTypes type, Object param, Object result) {

        switch (type) {
        case MOVE_UPLOAD_PIC:
            // A null result sends nothing to the callback. Any other result must be a Task, or the
            // cast throws.
            Task task = result == null ? null : (Task) result;
            if (task != null && this.callback != null) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.task = task;
                this.callback.onFinish(fileInfo);
            }
            break;
        case UPLOAD_CREAT_SN:

            // 获取pre
            if (!StringUtil.isNullOrEmpty(currentPath)) {
                // The serial-number result is used as the upload prefix. Nothing is sent if
                // currentPath is empty.
                String pre = (String) result;
                this.uploadFromFile(currentPath, pre);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onResultIntObject(ActionTypes type, int code, Object param) {

    }

    /**
     * 结果回调（object，int）
     */
    @Override
    public void onResultObjectInt(ActionTypes type, Object param, int code) {
        switch (type) {
        case UPLOAD_CREAT_SN:
            if (this.callback != null) {
                // On failure, "UserAlbum" uploads call moveUploadPic with status 1 before onFail.
                // This whole branch is skipped when no callback was given.
                if (this.type.equals("UserAlbum")) {
                    this.logicService.getServiceController()
                            .chatManager()
                            .moveUploadPic(id, userId, 1, 0, this);
                    if (callback != null) {
                        this.callback.onFail();
                    }
                } else {
                    this.callback.onFail();
                }
            }
            // Clearing busy lets the next processNext call poll the queue again. This method does
            // not call processNext itself.
            busy = false;
            break;
        default:
            break;
        }
    }

    // 文件上传回调接口
    public interface UploadCallback {
        public void onProgress(long progress, long total);

        public void onFinish(FileInfo fileInfo);

        public void onFail();
    }
}
