/*
 * Carries extra form fields that FileUploader.upload posts alongside the file.
 */
package com.syvetia.yuexia.component.upload.file;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传时随文件一起提交的表单字段
 */
public class FileUploadParams {
    public Map<String, String> params = new HashMap<String, String>();
}
