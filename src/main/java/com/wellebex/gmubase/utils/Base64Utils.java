/*
 * Writes Base64 text to a file as raw bytes.
 */
package com.wellebex.gmubase.utils;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64 数据与文件
 */
public class Base64Utils {

    public static void decodeToFile(String filePath, String base64) throws IOException {
        // Overwrites any existing file; invalid Base64 makes decode throw
        // IllegalArgumentException.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }
}
