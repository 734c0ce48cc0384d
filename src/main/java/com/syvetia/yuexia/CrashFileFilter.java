/*
 * Accepts only file names ending in the crash-log suffix, so directory listings return just crash
 * logs.
 */
package com.syvetia.yuexia;

import java.io.File;
import java.io.FilenameFilter;

class CrashFileFilter implements FilenameFilter {
	final CrashHandler crashHandler;

	CrashFileFilter(CrashHandler crashHandler) {
		super();
		this.crashHandler = crashHandler;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith("-yuexia.cr");
	}
}
