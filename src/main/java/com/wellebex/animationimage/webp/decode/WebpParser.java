/*
 * Tells whether a file is an animated WebP by checking the RIFF/WEBP header and the animation bit
 * of its VP8X chunk.
 */
package com.wellebex.animationimage.webp.decode;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 动态 WebP：RIFF/WEBP 文件的 VP8X 块带动画标志
 */
public class WebpParser {

    public static boolean isAwebp(String path) {
        byte[] head = new byte[21];
        try (FileInputStream in = new FileInputStream(path)) {
            if (in.read(head) < head.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // The offsets come from the 21 bytes read: "RIFF" at 0, "WEBP" at 8, the "VP8X" tag at 12,
        // and the VP8X flags byte at 20, whose 0x02 bit is the animation flag.
        return new String(head, 0, 4).equals("RIFF") && new String(head, 8, 4).equals("WEBP")
                && new String(head, 12, 4).equals("VP8X") && (head[20] & 0x02) != 0;
    }
}
