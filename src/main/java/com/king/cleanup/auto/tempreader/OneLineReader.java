package com.king.cleanup.auto.tempreader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

/**
 * Reads a numeric value from the first line of a file.
 */
public class OneLineReader
{
    private static final String TAG = "OneLineReader";


    /**
     * Retrieve data line from a sysfs type file. Typically, dynamic information
     * is contained in a single line of a small sysfs file (i.e. max_freq)
     *
     * @param sysfsPath
     *            file path as a string
     *
     * @return the first line of the file parsed as a number, or null if it
     *         is missing or not a number
     */

    public static Double getValue(String sysfsPath) throws FileNotFoundException
    {
        Double value = null;

        try {
            File sysfsFile = new File(sysfsPath);
            FileInputStream fis = new FileInputStream(sysfsFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            br.close();
            isr.close();
            fis.close();

            // An empty file gives null. Non-numeric text is printed and also gives null.
            if (line != null) {
                try {
                    // For example, a first line of "1500000" yields 1500000.0.
                    value = Double.parseDouble(line);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
        e.printStackTrace();
    }
        return value;
    }


}
