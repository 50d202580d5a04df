/*
 * Tells whether a file is an animated PNG. After checking the PNG signature, it walks the chunks
 * in order and stops at the first chunk that decides the answer: acTL means animated, while IDAT
 * or IEND comes first only in a still image.
 */
package com.wellebex.animationimage.apng.decode;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * APNG：PNG 文件在第一个 IDAT 之前有 acTL（动画控制）块
 */
public class ApngParser {

    public static boolean isApng(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (in.readLong() != 0x89504E470D0A1A0AL) {
                return false;
            }
            while (true) {
                int length = in.readInt();
                int type = in.readInt();
                if (type == 0x6163544C) { // acTL
                    return true;
                }
                if (type == 0x49444154 || type == 0x49454E44) { // IDAT, IEND
                    return false;
                }
                // Each chunk is a length, a type, length bytes of data and a 4-byte CRC. Length
                // and type are already read, so skipping length + 4 reaches the next chunk;
                // running past the end throws EOFException, which yields false.
                in.skipBytes(length + 4);
            }
        } catch (IOException e) {
            return false;
        }
    }
}
