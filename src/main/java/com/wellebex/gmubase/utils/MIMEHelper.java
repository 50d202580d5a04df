/*
 * Tests MIME type strings; both checks return false for null.
 */
package com.wellebex.gmubase.utils;

/**
 * MIME 类型判断
 */
public class MIMEHelper {

    /**
     * GMU 图片预览支持的图片类型
     */
    public static boolean isGmuSupportImageType(String mimeType) {
        // matches needs the whole string in exact lowercase, so "image/PNG" or "image/png;q=1"
        // fail.
        return mimeType != null && mimeType.matches("image/(jpeg|jpg|png|gif|webp|bmp)");
    }

    public static boolean isPdfMineType(String mimeType) {
        return "application/pdf".equals(mimeType);
    }
}
