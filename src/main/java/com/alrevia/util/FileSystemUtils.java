/*
 * File checks, size text and whole-file reads; KB and MB are binary units of 1024 and 1024 * 1024
 * bytes.
 */
package com.alrevia.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

abstract public class FileSystemUtils {

    private static final long KB = 1024;
    private static final long MB = 1024 * KB;

    /**
     * 文件是否存在，null路径返回false
     */
    public static boolean hasExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 文件大小的可读文本，例如 512 为"512B"，1536 为"1.50KB"，3145728 为"3.00MB"
     */
    public static String getFileSizeString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Sizes below 1024 stay whole bytes without decimals; from 1024 on, they get two decimals
        // with KB or MB.
        if (size < KB)
            return size + "B";
        else if (size < MB)
            return df.format((double) size / KB) + "KB";
        else
            return df.format((double) size / MB) + "MB";
    }

    /**
     * 读取整个文件
     */
    public static byte[] copyToByteArray(File file) throws IOException {
        // A missing file throws FileNotFoundException here, before any buffer is made.
        InputStream in = new FileInputStream(file);
        try {
            // The file length is only a starting capacity, at least 32 bytes, and the buffer grows
            // if more bytes arrive.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
