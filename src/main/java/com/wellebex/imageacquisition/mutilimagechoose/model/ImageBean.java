/*
 * Resolves a Uri to a filesystem path: a file Uri gives its path directly, and any other Uri is
 * queried for the media DATA column.
 */
package com.wellebex.imageacquisition.mutilimagechoose.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册图片（旧版）
 */
public class ImageBean {

    /**
     * content:// 取媒体库中的文件路径，file:// 取其路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Returns null when the provider returns no cursor or no row; try-with-resources
            // closes the cursor.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
