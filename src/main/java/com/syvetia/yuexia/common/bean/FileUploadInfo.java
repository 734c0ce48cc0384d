/*
 * Tracks one upload: file name, path, a list of image paths and a retry count that starts at zero.
 */
package com.syvetia.yuexia.common.bean;

import java.util.ArrayList;

public class FileUploadInfo {
	public int retryCount = 0;
	public String fileName;
	public String path;
	public ArrayList<String> imagePaths = new ArrayList<String>();
}
