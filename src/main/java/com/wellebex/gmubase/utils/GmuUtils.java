/*
 * Static helpers for GMU code: dp-to-pixel conversion, the app files directory used as the
 * sandbox, hex MD5 digests, saving data into the shared gmucommon directory under LightResource
 * names, loading images from the sandbox or assets, and finding the process name. Naming and path
 * conversion are left to LightResourcePathUtils. Each sandbox lookup reads HybridCore's context,
 * so HybridCore must hold a context first.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.wellebex.gmubase.manager.HybridCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * GMU 通用工具：尺寸换算、沙盒与资源路径
 */
public class GmuUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 应用沙盒目录（files 目录），末尾不带 "/"
     */
    public static String getSandBoxPathNoSlash() {
        return HybridCore.getInstance().getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * assets 中的资源名：GMU 资源放在 assets 根目录下
     */
    public static String constructAssetName(String name) {
        return name;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // The 16-byte digest becomes two lowercase hex digits per byte, so the result is 32
            // characters; the text is encoded as UTF-8 first.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; wrapping it keeps the
            // checked exception away from callers.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把文件复制到 GMU 公共目录，返回其 LightResource 路径（后缀为类型，如 .image）
     */
    public static String saveToCommonFileData(String srcPath, String type) throws IOException {
        try (InputStream in = new FileInputStream(srcPath)) {
            return saveToCommonFileData(srcPath, type, in);
        }
    }

    /**
     * 把数据写入 GMU 公共目录中以源路径命名的文件，返回其 LightResource 路径
     */
    public static String saveToCommonFileData(String srcPath, String type, InputStream data) throws IOException {
        String lightResourcePath = LightResourcePathUtils.generateGmuLightResource("", md5(srcPath + System.nanoTime()), "." + type).getSourcePath();
        try (OutputStream out = new FileOutputStream(LightResourcePathUtils.lightResourceToGmuCommonPath(lightResourcePath))) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1; the given stream stays open, since its
            // caller owns it.
            while ((n = data.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return lightResourcePath;
    }

    public static String getCommonFilePath(String resourcePath) {
        return LightResourcePathUtils.lightResourceToGmuCommonPath(resourcePath);
    }

    public static String getLightResourceFilePath(String lightResourcePath) {
        return LightResourcePathUtils.lightResourceToGmuCommonPath(lightResourcePath);
    }

    /**
     * GMU 目录中的图片（如 gmu/gmu_icon/a.png）：沙盒中有 gmu 目录时从沙盒读，否则从 assets 读；读不到返回 null
     */
    public static Drawable getDrawable(Context context, String path) {
        File sandBoxGmu = new File(getSandBoxPathNoSlash() + "/gmu");
        // Whether files/gmu exists decides the source for every path. If it exists but lacks the
        // file, FileInputStream throws and null is returned, with no fallback to assets.
        try (InputStream in = sandBoxGmu.exists() ? new FileInputStream(new File(getSandBoxPathNoSlash(), path))
                : context.getAssets().open(constructAssetName(path))) {
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            LogUtils.e(LogUtils.LIGHT_TAG, "getDrawable " + path + ": " + e.getMessage());
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * 当前进程名（主进程为包名）
     */
    public static String getCurrentProcessName(Context context) {
        // From API 28 the platform gives the name directly; older versions scan the running
        // processes for this pid, falling back to the package name.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return context.getPackageName();
    }
}
