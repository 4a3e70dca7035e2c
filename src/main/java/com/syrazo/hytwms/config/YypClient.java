/*
 * Defines the yypclient folder tree on external storage and creates it when the class is first
 * initialized; the getters recreate a folder if it has been removed since.
 */
package com.syrazo.hytwms.config;

import android.os.Environment;

import java.io.File;

/**
 * 项目资源工具类
 * 
 */
public abstract class YypClient {

	public static final String DIR_ROOT = Environment.getExternalStorageDirectory() + "/yypclient";
	public static final String DIR_DATA = DIR_ROOT + "/data";
	public static final String DIR_CACHE = DIR_ROOT + "/cache";
	public static final String DIR_DOWNLOAD = DIR_ROOT + "/download";

	static {
		init();
	}

	public static void init() {
		mkdirs(DIR_ROOT);
		mkdirs(DIR_DATA);
		mkdirs(DIR_CACHE);
		mkdirs(DIR_DOWNLOAD);
	}

	/**
	 * dir is appended with no separator, so it must begin with a slash.
	 */
	static File getDirectory(String dir) {
		return new File(Environment.getExternalStorageDirectory() + dir);
	}

	/**
	 * app根目录
	 * 
	 * @return
	 */
	public static File getRootDirectory() {
		return mkdirs(DIR_ROOT);
	}

	/**
	 * app文件存储目录
	 */
	public static File getDataDirectory() {
		return mkdirs(DIR_DATA);
	}

	/**
	 * The mkdirs result is ignored, so the File is returned whether the folder was created,
	 * already existed or could not be made.
	 */
	public static File mkdirs(String path) {
		File dirFile = new File(path);
		dirFile.mkdirs();
		return dirFile;
	}
}
