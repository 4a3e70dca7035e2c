/*
 * Resolves the app's folders under external storage for general files, delivery documents and
 * orders, and each getter creates its folder on demand before returning it. Because the class
 * extends YypClient, that class's static setup runs first. The static block here calls init again,
 * which only repeats mkdirs on folders that already exist.
 */
package com.syrazo.hytwms.config;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 项目资源工具类
 * 
 */
public abstract class ResourceUtils extends YypClient {

	/**
	 * 应用临时文件
	 */
	public static final File TEMP_FILE = new File(getRootDir(), "temp.jpg");

	public final static String ROOT = "/syrazo/logistics";
	public final static String delivery = ROOT + "/delivery";
	public final static String order = ROOT + "/order";
	static {
		init();
	}

	/**
	 * app文件存储次目录
	 * 
	 * @return
	 */
	public static File getRootDir() {
		return createDirectory(ROOT);
	}

	/**
	 * 出库单文件存放目录
	 * 
	 * @return
	 */
	public static File getDeliveryDir() {
		return createDirectory(delivery);
	}
	
	/**
	 * For example, no D01 gives <external storage>/syrazo/logistics/delivery/D01.
	 */
	public static File getDeliveryDir(String no) {
		return createDirectory(delivery + File.separator + no);
	}

	/**
	 * 订单文件存放目录
	 * 
	 * @return
	 */
	public static File getOrderDir() {
		return createDirectory(order);
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 * @return
	 */
	public static File createDirectory(String dir) {
		File file = new File(Environment.getExternalStorageDirectory(), dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Here fileName names a file, not a folder. An existing file is left untouched, and an
	 * IOException is only printed, so the returned File may not exist.
	 */
	public static File createFile(String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
