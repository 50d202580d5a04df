package com.wellebex.gmubase.utils;

import android.content.Context;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * GMU 通用工具：尺寸换算、沙盒与资源路径
 */
public class GmuUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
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
}
