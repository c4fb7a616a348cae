/*
 * Reads storage figures through StatFs: free and total bytes for the data partition and, when
 * mounted, for primary external storage, plus used space as total minus free. Raw results are byte
 * counts, and formatSize turns one into KB or MB text. The two used-size methods format through
 * Formatter with the context stored by the constructor, so an instance must be created before they
 * are called.
 */
package com.king.cleanup.auto;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class DeviceMemoryInfo {

    /**
     * The field is static, so the most recent constructor call sets it for every static method.
     */
    private static Context context;

    public DeviceMemoryInfo(Context currentcontext) {
        context = currentcontext;
    }

    public static boolean externalMemoryAvailable() {
        // Only the plain mounted state counts; read-only or removed storage makes the external
        // methods return 0 or "Error".
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Getting Available External Memory Size of the SD Card in bytes.
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both operands are long, so the product is computed in long arithmetic even on large
            // volumes.
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * Getting Total External Memory Size of the SD Card in bytes.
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
     * Getting Available Internal Memory Size
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Getting Total Internal Memory Size
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static String formatSize(long size) {
        String suffix = null;
        // Non-negative sizes are always divided once to KB, and once more to MB when the result is
        // at least 1024, with integer truncation. For example, 5,368,709,120 bytes becomes
        // 5,242,880 KB, then 5120 MB, giving "5,120 MB", and 500 bytes gives "0 KB". Negative
        // sizes get no unit.
        if (size >= 0) {

            suffix = " KB";
            size /= 1024;

            if (size >= 1024) {

                suffix = " MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Inserts a comma every three digits from the right. Offsets are walked leftwards, so each
        // insert does not shift the positions still to come.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Getting used Internal Memory size
     */
    public static String getUsedInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The cast makes the multiplication long, so total and free bytes are computed in long
        // arithmetic.
        long totalBytes = (long) stat.getBlockCount() * stat.getBlockSize();
        long freeBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        long usedBytes = totalBytes - freeBytes;
        // Math.abs keeps the value passed to Formatter non-negative; Formatter chooses the unit
        // for the text.
        return Formatter.formatFileSize(context, Math.abs(usedBytes));
    }

    /**
     * Getting used External Memory size (total minus available)
     */
    public static String getUsedExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long totalBytes = (long) stat.getBlockCount() * stat.getBlockSize();
            long freeBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            long usedBytes = totalBytes - freeBytes;
            return Formatter.formatFileSize(context, Math.abs(usedBytes));
        } else {
            // When external storage is not mounted, the text "Error" is returned in place of a
            // size.
            return "Error";
        }
    }
}
