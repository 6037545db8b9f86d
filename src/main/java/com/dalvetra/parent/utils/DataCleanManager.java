/*
 * Measures and empties the app's storage directories. Cleaning deletes everything inside a
 * directory but keeps the directory itself. The size report adds up the internal cache, the files
 * directory and the external cache.
 */
package com.dalvetra.parent.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存与文件目录的大小和清理
 */
public class DataCleanManager {

	/** 内部缓存 /data/data/包名/cache */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 数据库 /data/data/包名/databases */
	public static void cleanDatabases(Context context) {
		// getDatabasePath of any name points inside the databases directory, so its parent is that
		// directory.
		deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
	}

	/** 外部缓存 /mnt/sdcard/android/data/包名/cache */
	public static void cleanExternalCache(Context context) {
		// The external cache is only cleaned when external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/** 文件 /data/data/包名/files */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/** 缓存和文件目录的总大小，如 "0k"、"12.3k"、"1.2M" */
	public static String getFileSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getFilesDir())
				+ getFolderSize(context.getExternalCacheDir());
		// For example, 12800 bytes is 12.5 kb, which gives 12.5k. 1536000 bytes is 1500 kb, which
		// is at least 1024, so it becomes 1.46484375 M and rounds to 1.5M.
		double kb = size / 1024.0;
		if (kb < 1024) {
			return format(kb) + "k";
		}
		return format(kb / 1024) + "M";
	}

	private static String format(double value) {
		return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static long getFolderSize(File file) {
		// A null or missing directory counts as zero, for example when there is no external cache.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		for (File f : directory.listFiles()) {
			// Children are emptied before they are deleted, because a directory can only be
			// removed once it is empty.
			deleteFilesByDirectory(f);
			f.delete();
		}
	}
}
