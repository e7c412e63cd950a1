/*
 * Returns 0 for a null File as well as for a missing one.
 */
package com.bralazo.job.xiangban;

import java.io.File;

/**
 * 取文件大小
 */
public class GetFileSizeUtil {

	/** 文件的字节数；文件不存在时为 0 */
	public long getFileSizes(File f) throws Exception {
		if (f == null || !f.exists()) {
			return 0;
		}
		return f.length();
	}
}
