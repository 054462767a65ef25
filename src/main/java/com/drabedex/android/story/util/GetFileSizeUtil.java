/*
 * Measures and deletes file trees by walking them recursively through listFiles; one shared
 * instance serves all callers.
 */
package com.drabedex.android.story.util;

import java.io.File;
import java.text.DecimalFormat;

public class GetFileSizeUtil {
	private static GetFileSizeUtil instance = new GetFileSizeUtil();

	public static GetFileSizeUtil getInstance() {
		return instance;
	}

	/**
	 * Total size of a folder and all it holds, as "#.00" with B, K, M or G, so an empty folder
	 * gives ".00B".
	 */
	public String getFileWorkSize(File f) throws Exception {
		DecimalFormat df = new DecimalFormat("#.00");
		long size = getFileSize(f);
		// Example: 1536 bytes is at least 1024 and under 1048576, so it is shown as 1536/1024 =
		// "1.50K".
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}

	private long getFileSize(File f) {
		// A plain file adds its length; a path that does not exist adds 0, since File.length gives
		// 0 for it.
		if (!f.isDirectory()) {
			return f.length();
		}
		long size = 0;
		File[] files = f.listFiles();
		// listFiles gives null when a folder cannot be read, so such a folder counts as 0.
		if (files != null) {
			for (File child : files) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public void RecursionDeleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				RecursionDeleteFile(child);
			}
		}
		// Children are deleted first, because a folder must be empty before it can be deleted.
		file.delete();
	}
}
