/*
 * Measures, formats and clears the app's cache directories, and copies single files.
 * getTotalCacheSize and clearCache both cover the internal cache directory, and the external one
 * only while external storage is mounted. getDirectorySize and deleteRecursively walk each tree
 * depth-first, and formatSize turns a byte total into text with a unit.
 */
package com.fenvoza.univs.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class CacheUtils {
    public static boolean isExternalStorageMounted() {
        // 获取SDCard状态
        String state = Environment.getExternalStorageState();
        // 判断SDCard是否存在（是否已挂载）
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    /**
     * 返回缓存路径
     */
    public static String getCachePath(Context context) {
        String filePath = null;   // 文件名
        if (isExternalStorageMounted()) {
            // When storage is mounted the external cache directory is preferred; otherwise the
            // internal one is used.
            filePath = context.getExternalCacheDir().getPath();
        } else {
            filePath = context.getCacheDir().getPath();
        }
        return filePath;
    }

    // 获取缓存大小
    public static String getTotalCacheSize(Context context) throws Exception {
        // The byte count of both trees is summed before formatting, so the result is one figure
        // for internal plus external cache.
        long cacheSize = getDirectorySize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getDirectorySize(context.getExternalCacheDir());
        }
        return formatSize(cacheSize);
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        // Under 1024 bytes the double is printed as it is, so 500 becomes "500.0Byte".
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the short decimal form before rounding half up
            // to two places; for example 1536 bytes gives 1.5 and the text "1.50KB".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        // Each step divides by 1024 again, so 5 * 1024^3 bytes reaches gigaByte 5.0 and returns
        // "5.00GB"; from 1024 GB upward the value is given in TB.
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    // 获取目录大小（递归统计所有文件）
    // Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/
    // 目录，一般放一些长时间保存的数据
    // Context.getExternalCacheDir() -->
    // SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
    public static long getDirectorySize(File dir) throws Exception {
        long size = 0;
        try {
            // Subdirectories are added by recursion and files by their length. Any exception, such
            // as one from a null listing, is printed, and the sum gathered so far is returned.
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getDirectorySize(fileList[i]);
                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // 清理缓存
    public static void clearCache(Context context) {
        // 清除数据缓存
        deleteRecursively(context.getCacheDir());
        // 清除外部缓存
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
        // The toast is shown whatever deleteRecursively returned.
        Toaster.INSTANCE.show("清理成功");

    }

    // 递归删除目录及其中的所有内容
    private static boolean deleteRecursively(File dir) {
        // Children are removed first because File.delete only removes an empty directory. The
        // first failure stops the walk and returns false. When every child is removed, the
        // directory itself is deleted too, and for the calls above that is the cache root.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 删除文件或已清空的目录
        return dir.delete();
    }

    public static void copyFile(File src, File dest) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        byte[] b;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dest);
            b = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1; any failure is printed and not
            // rethrown.
            while ((count = inputStream.read(b)) > 0) {
                outputStream.write(b, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether or not the copy completed.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
