package com.wellebex.gmubase.utils;

import com.wellebex.gmubase.manager.HybridCore;

import java.io.File;

/**
 * LightResource://&lt;name&gt; 与 GMU 公共目录（应用 files 下的 gmucommon）中文件路径的互转
 */
public class LightResourcePathUtils {
    public static final String LIGHT_RESOURCE_PREFIX = "LightResource://";
    private static final String GMU_COMMON_DIR = "gmucommon";

    public static boolean isLightResourcePath(String path) {
        return path != null && path.startsWith(LIGHT_RESOURCE_PREFIX);
    }

    public static String getGmuCommonFilePath() {
        File dir = new File(HybridCore.getInstance().getContext().getFilesDir(), GMU_COMMON_DIR);
        // Creates the directory on every call if it is missing, so callers can open files in it at
        // once; the mkdirs result is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 新的唯一资源路径，如 LightResource://IMG_CAPTURE1702345678901.image
     */
    public static String generateGmuLightResourcePath(String prefix, String suffix) {
        return LIGHT_RESOURCE_PREFIX + prefix + System.currentTimeMillis() + (int) (Math.random() * 1000) + suffix;
    }

    public static LightResource generateGmuLightResource(String prefix, String name, String suffix) {
        return new LightResource(LIGHT_RESOURCE_PREFIX + prefix + name + suffix);
    }

    public static String lightResourceToGmuCommonPath(String lightResourcePath) {
        return getGmuCommonFilePath() + "/" + lightResourcePath.substring(LIGHT_RESOURCE_PREFIX.length());
    }

    /**
     * 临时资源（如压缩中的视频）所在的文件：与其它资源同在公共目录，LightResource 路径读到的就是它
     */
    public static String lightResourceToGmuCommonTempPath(String lightResourcePath) {
        return lightResourceToGmuCommonPath(lightResourcePath);
    }

    /**
     * 公共目录中的文件转为 LightResource 路径（公共目录外的文件只取文件名）
     */
    public static String gmuPathToLightResourcePath(String path) {
        String common = getGmuCommonFilePath() + "/";
        return LIGHT_RESOURCE_PREFIX + (path.startsWith(common) ? path.substring(common.length()) : new File(path).getName());
    }
}
