/*
 * Receives upload events: a start notice with the caller's tag, byte progress, and the outcome as
 * either the server's JSON reply or an exception.
 */
package com.syvetia.yuexia.component.http.upload;

import org.json.JSONObject;

/**
 * 文件上传回调，在上传线程上调用
 */
public abstract class BaseUploadCallback {

    /**
     * 开始上传，tag是调用者交给上传方法的标记
     */
    public void onStart(Object tag) {
    }

    /**
     * 已发送current字节，共total字节
     */
    public abstract void onProcess(long current, long total);

    /**
     * 上传完成，json为服务器的应答（{"code":0,"msg":"","data":{"id","type","path"}}）
     */
    public abstract void onUploadSuccess(JSONObject json);

    /**
     * Reports the exception that stopped the upload.
     */
    public abstract void onFailure(Exception ex);
}
