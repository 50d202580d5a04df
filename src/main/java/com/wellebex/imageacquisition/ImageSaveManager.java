/*
 * Copies an image named by a LightResource path into the shared Pictures collection of the media
 * store and reports the outcome to JS through the callback. The file's real type, sniffed from its
 * header, picks both the MIME type and the file-name suffix from two parallel arrays indexed by
 * the ImageUtils type codes.
 */
package com.wellebex.imageacquisition;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 LightResource 图片存入系统相册（媒体库）
 */
public class ImageSaveManager {
    private static final String[] MIME_TYPES = {"", "image/png", "image/jpeg", "image/webp", "image/gif", "image/*"};
    private static final String[] SUFFIXES = {"", ".png", ".jpg", ".webp", ".gif", ".jpg"};

    public static void saveImageToGallery(Activity activity, String image, IPluginCallback callback) {
        if (!LightResourcePathUtils.isLightResourcePath(image)) {
            callback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[image]");
            return;
        }
        File file = new File(LightResourcePathUtils.lightResourceToGmuCommonPath(image));
        int type = ImageUtils.getImageType(file);
        // A missing activity and a missing or unreadable file share code 10004 and differ only in
        // the message.
        if (activity == null || type == ImageUtils.TYPE_NONE) {
            callback.sendFailInfoJavascript(null, "10004", "API内部错误:" + (activity == null ? "当前页面不存在" : "图片不存在"));
            return;
        }
        ContentValues values = new ContentValues();
        // The display name is IMG_ plus the current milliseconds plus the suffix for the detected
        // type; e.g. a PNG becomes IMG_<millis>.png.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + SUFFIXES[type]);
        values.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPES[type]);
        // RELATIVE_PATH places the new entry under the Pictures directory.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        try {
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Both streams close before success is reported; any exception from insert, opening or
            // copying lands in the catch and reports 10004 with the exception message.
            try (InputStream in = new FileInputStream(file); OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            callback.sendSuccessInfoJavascript(new JSONObject());
        } catch (Exception e) {
            callback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }
}
