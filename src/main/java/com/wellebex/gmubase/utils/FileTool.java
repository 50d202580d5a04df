/*
 * Checks file types by extension and opens files in another app through this app's FileProvider.
 */
package com.wellebex.gmubase.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.wellebex.gmubase.manager.HybridCore;

import java.io.File;
import java.util.Locale;

/**
 * 文件类型判断，以及用系统应用打开文件
 */
public class FileTool {

    /**
     * Returns the text after the last dot, lowercased. For example, "a.tar.GZ" gives "gz", while
     * "README" or null gives "".
     */
    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageTypeFile(String fileName) {
        // The whole extension must match one of the listed names, so "jpgx" does not count.
        return extension(fileName).matches("jpg|jpeg|png|gif|webp|bmp");
    }

    public static boolean isPdfTypeFile(String fileName) {
        return "pdf".equals(extension(fileName));
    }

    /**
     * 用系统中能查看该类型的应用打开文件（经应用的 FileProvider 授权读取）
     */
    public static boolean openSystemFileRead(String filePath) {
        Context context = HybridCore.getInstance().getContext();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a provider declared in the manifest; getUriForFile throws for a
        // path the provider does not cover.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".imagegmu.provider", new File(filePath)),
                mimeType == null ? "*/*" : mimeType);
        // NEW_TASK is needed because the application context, not an Activity, starts the viewer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // A toast tells the user that no app can open this file.
            ToastUtils.showToast("没有可打开此文件的应用");
            return false;
        }
    }
}
