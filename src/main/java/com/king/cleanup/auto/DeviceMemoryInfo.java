package com.king.cleanup.auto;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * The string getters use the static context set by the constructor. An instance must be created
 * before they are called.
 */
public class DeviceMemoryInfo {

    private static Context context;

    public DeviceMemoryInfo(Context currentcontext) {
        context = currentcontext;
    }

    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Getting Available ExtMemory Size of the SD Card in bytes.
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are long, so the product cannot overflow int on large volumes.
            return availableBlocks * blockSize;
        } else {
            // Returns 0 when storage is not mounted, which cannot be told apart from a full card.
            return 0;
        }
    }

    /**
     * Getting Total ExtMemory Size of the SD Card in bytes.
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * Getting Available IntMemoryInfo Size
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Getting Total IntinMemoryInfo Size
     */
    public static long getTotalInternalMemorySize() {
        File pathr = Environment.getDataDirectory();
        StatFs statr = new StatFs(pathr.getPath());
        long blockSizer = statr.getBlockSize();
        long totalBlocksr = statr.getBlockCount();
        return totalBlocksr * blockSizer;
    }

    /**
     * Converts to KB, then to MB once the KB value reaches 1024, using truncating division. For
     * example, 5,368,709,120 bytes gives 5,242,880 KB, then "5,120 MB". Anything under 1024 bytes
     * gives "0 KB".
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 0) {

            suffix = " KB";
            size /= 1024;

            if (size >= 1024) {

                suffix = " MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Inserts a comma every three digits from the right, so 5242880 becomes "5,242,880".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Getting used IntinMemoryInfo size
     */
    public static String getUsedInternalMemorySize() {
        File path2 = Environment.getDataDirectory();
        StatFs stat2 = new StatFs(path2.getPath());
        // The casts to long come before multiplying, so the int block values cannot overflow.
        long allocatedBlocks = (long) stat2.getBlockCount() * stat2.getBlockSize();
        long freeBlocks = (long) stat2.getAvailableBlocks() * stat2.getBlockSize();
        long last1 = allocatedBlocks - freeBlocks;
        long abs = Math.abs(last1);
        String siz2 = Formatter.formatFileSize(context, abs);
        return siz2;
    }

    /**
     * Getting used ExtMemoryInfo size (total minus available)
     */
    public static String getFreeExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path3 = Environment.getExternalStorageDirectory();
            StatFs stat3 = new StatFs(path3.getPath());
            long allocatedBlocky = (long) stat3.getBlockCount() * stat3.getBlockSize();
            long freeBlocky = (long) stat3.getAvailableBlocks() * stat3.getBlockSize();
            long last2 = allocatedBlocky - freeBlocky;
            long abs2 = Math.abs(last2);
            String fila2 = Formatter.formatFileSize(context, abs2);
            return fila2;
        } else {
            return "Error";
        }
    }
}
