/*
 * Checks DeviceMemoryInfo's storage figures and size formatting against volumes faked by
 * Robolectric's StatFs and Environment shadows, and checks OneLineReader against temporary files
 * written by FileWith.
 */
package com.king.cleanup.auto;

import android.os.Environment;

import com.king.cleanup.auto.tempreader.OneLineReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Storage figures and the one-line reader. */
@RunWith(RobolectricTestRunner.class)
public class StorageAndReaderTest {

    /**
     * Bytes per block in the shadow's stats; each expected size is a block count times this.
     */
    static final long BLOCK = ShadowStatFs.BLOCK_SIZE;

    @Test
    public void storageFiguresComeFromTheVolumes() {
        // The instance is not kept; it is built before any static getter is called.
        new DeviceMemoryInfo(RuntimeEnvironment.getApplication());
        // Registers 1000 total, 300 free and 250 available blocks; the expected sizes follow the
        // first and third counts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        assertEquals(1000 * BLOCK, DeviceMemoryInfo.getTotalInternalMemorySize());
        assertEquals(250 * BLOCK, DeviceMemoryInfo.getAvailableInternalMemorySize());
        // Used is (1000 − 250) × 4096 = 3,072,000 bytes, expected as millions of bytes to two
        // decimals.
        assertEquals("3.07 MB", DeviceMemoryInfo.getUsedInternalMemorySize());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 600, 500);
        assertEquals(2000 * BLOCK, DeviceMemoryInfo.getTotalExternalMemorySize());
        assertEquals(500 * BLOCK, DeviceMemoryInfo.getAvailableExternalMemorySize());
        assertEquals("6.14 MB", DeviceMemoryInfo.getUsedExternalMemorySize());

        // Once the volume is unmounted, the external sizes are expected as 0 and the used figure
        // as "Error".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(0, DeviceMemoryInfo.getTotalExternalMemorySize());
        assertEquals(0, DeviceMemoryInfo.getAvailableExternalMemorySize());
        assertEquals("Error", DeviceMemoryInfo.getUsedExternalMemorySize());
    }

    @Test
    public void formatSizeGivesKbThenMbWithCommas() {
        // 5368709120 = 5120 × 1024 × 1024 shows in MB with grouping commas, 1047552 = 1023 × 1024
        // stays in KB, and 1023 bytes rounds down to 0 KB.
        assertEquals("5,120 MB", DeviceMemoryInfo.formatSize(5368709120L));
        assertEquals("1,023 KB", DeviceMemoryInfo.formatSize(1047552));
        assertEquals("0 KB", DeviceMemoryInfo.formatSize(1023));
    }

    /**
     * Writes the text to a temporary file, deleted when the JVM exits, and returns its path.
     */
    private static String FileWith(String text) throws Exception {
        File file = File.createTempFile("sysfs", null);
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file.getPath();
    }

    @Test
    public void oneLineReaderParsesTheFirstLineOnly() throws Exception {
        // Only the first line, 1500000, is parsed; an empty file or a non-numeric line gives null,
        // and a missing path throws.
        assertEquals(1500000.0, OneLineReader.getValue(FileWith("1500000\n42\n")), 0);
        assertNull(OneLineReader.getValue(FileWith("")));
        assertNull(OneLineReader.getValue(FileWith("hot\n")));
        try {
            OneLineReader.getValue("/no/such/sysfs/file");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
