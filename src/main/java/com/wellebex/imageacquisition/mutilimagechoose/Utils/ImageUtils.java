/*
 * Identifies image files by their first 12 header bytes and builds on that for a GIF check and an
 * image-info query; the other helpers decode, scale and save bitmaps, optionally recycling the
 * source. getImageInfo resolves LightResource paths, reads only the bounds, and reports through
 * ImageInfoCallback.
 */
package com.wellebex.imageacquisition.mutilimagechoose.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellebex.gmubase.utils.LightResourcePathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件的类型、解码、缩放、保存与信息
 */
public class ImageUtils {
    /** getImageType 的结果：0 不存在或读不了，1 PNG，2 JPEG，3 WEBP，4 GIF，5 其他 */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PNG = 1;
    public static final int TYPE_JPEG = 2;
    public static final int TYPE_WEBP = 3;
    public static final int TYPE_GIF = 4;
    public static final int TYPE_OTHER = 5;

    /**
     * Indexed by the TYPE_* codes; getImageInfo reads it only after rejecting TYPE_OTHER and
     * failed decodes.
     */
    private static final String[] TYPE_NAMES = {"", "png", "jpeg", "webp", "gif", "unknown"};

    public interface ImageInfoCallback {
        void onSuccess(JSONObject result);

        void onFailed(String code, String msg);
    }

    public static boolean isGif(String path) {
        return getImageType(new File(path)) == TYPE_GIF;
    }

    public static int getImageType(File file) {
        byte[] head = new byte[12];
        // One read may return fewer than 12 bytes: short files and short reads count as TYPE_OTHER
        // if the file is non-empty and TYPE_NONE if empty (read returns -1). A missing file throws
        // and gives TYPE_NONE.
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) < head.length) {
                return file.length() > 0 ? TYPE_OTHER : TYPE_NONE;
            }
        } catch (IOException e) {
            return TYPE_NONE;
        }
        // Java bytes are signed, so values above 0x7F are masked with 0xFF before the comparison.
        if ((head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return TYPE_PNG;
        }
        if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) {
            return TYPE_JPEG;
        }
        // WebP has "RIFF" in bytes 0-3 and "WEBP" in bytes 8-11; bytes 4-7 hold the chunk size and
        // are not checked.
        if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F' && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return TYPE_WEBP;
        }
        // Only "GIF8" is checked, which covers both GIF87a and GIF89a.
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return TYPE_GIF;
        }
        return TYPE_OTHER;
    }

    public static Bitmap getBitmapByPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean isEmptyBitmap(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * Scales to exactly width by height without keeping the aspect ratio, and returns null for
     * null or zero-sized input. The source is recycled only when a new object came back, since a
     * same-size request may return src itself.
     */
    public static Bitmap compressBySize(Bitmap src, int width, int height, boolean recycle) {
        if (isEmptyBitmap(src)) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        if (recycle && scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    /**
     * Returns whether compress succeeded; when asked, the bitmap is recycled in finally even if
     * writing fails.
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (isEmptyBitmap(bitmap)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 图片信息：width、height、type、size（字节）与 path；src 为 LightResource 路径或文件路径
     */
    public static void getImageInfo(String src, ImageInfoCallback callback) {
        String path = LightResourcePathUtils.isLightResourcePath(src) ? LightResourcePathUtils.lightResourceToGmuCommonPath(src) : src;
        File file = new File(path);
        if (!file.isFile()) {
            callback.onFailed("10004", "API内部错误:图片不存在");
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; both stay
        // -1 if the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int type = getImageType(file);
        // Both checks must pass: a file that decodes but has an unrecognized header still fails;
        // e.g. a BMP decodes but is TYPE_OTHER.
        if (options.outWidth <= 0 || options.outHeight <= 0 || type == TYPE_OTHER) {
            callback.onFailed("10004", "API内部错误:不支持的图片类型");
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("width", options.outWidth);
            result.put("height", options.outHeight);
            result.put("type", TYPE_NAMES[type]);
            result.put("size", file.length());
            // path echoes the caller's src, not the resolved file path.
            result.put("path", src);
            callback.onSuccess(result);
        } catch (JSONException e) {
            callback.onFailed("10004", "API内部错误:" + e.getMessage());
        }
    }
}
