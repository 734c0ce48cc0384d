/*
 * Holds the form fields sent along with an upload, keyed by name.
 */
package com.syvetia.yuexia.component.upload.uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传时随内容一起提交的表单字段
 */
public class UploadParams {
    public Map<String, String> params = new HashMap<String, String>();
}
