/*
 * Static helpers for file sizes, appending text, recursive delete and the local paths of
 * downloaded media under the download folder.
 */
package com.valrorio.app.util;

import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.utils.file.FileFormatSizeUtils;

import org.xutils.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileHelper {

	/** 下载目录 */
	public static final String APP_SD_TMP_DIR_DOWN = Constants.APP_SD_TMP_DIR + "down/";

	/**
	 * A missing file gives 0; for a directory this is File.length, not a total of its contents.
	 */
	public static long getFileSizes(File file) {
		return file.exists() ? file.length() : 0;
	}

	/**
	 * 追加写入
	 */
	public static void writeString(String path, String content) {
		File file = new File(path);
		// Missing parent folders are created first, so opening the file does not fail on them.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first: children are removed before their parent, since a non-empty folder cannot be
	 * deleted. A plain file also works, as listFiles then returns null.
	 */
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
			}
		}
		dir.delete();
	}

	public static long getDirSize(File dir) {
		return FileUtil.getFileOrDirSize(dir);
	}

	public static String autoFormatSize(long size) {
		return FileFormatSizeUtils.autoFormatSize(size);
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/**
	 * mp3 的本地保存路径，同一个地址得到同一个路径
	 */
	public static String getSavePath(String mediaUrl) {
		// A URL ending in "/b.mp3" gives APP_SD_TMP_DIR_DOWN + hex of its hashCode + "_b.mp3"; the
		// hash keeps same-named files from different URLs apart.
		String name = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1);
		return APP_SD_TMP_DIR_DOWN + Integer.toHexString(mediaUrl.hashCode()) + "_" + name;
	}
}
