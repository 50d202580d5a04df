/*
 * Options for one image load, read by GlideImgLoaderAdapter to choose between a view or file
 * target, caching, size and listener.
 */
package com.wellebex.gmubase.bean.imageAdapter;

/**
 * 一次图片加载的参数
 */
public class HsImageStrategy {
    /** 加载到 ImageView */
    public static final int TARGET_TYPE_VIEW = 0;
    /** 加载为本地文件 */
    public static final int TARGET_TYPE_FILE = 4;

    /**
     * Any value other than TARGET_TYPE_FILE takes the view path.
     */
    private int targetType = TARGET_TYPE_VIEW;
    /**
     * Ignored for file targets.
     */
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    private boolean skipMemoryCache;
    /**
     * Zero means no override; a size is applied only when both overrideWidth and overrideHeight
     * are positive.
     */
    private int overrideWidth;
    private int overrideHeight;
    /**
     * Null means the adapter uses an empty HsImageListener.
     */
    private HsImageListener imageListener;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public void setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public void setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    /**
     * Width and height are set together because the adapter applies them only as a pair.
     */
    public void setOverride(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
    }

    public HsImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(HsImageListener imageListener) {
        this.imageListener = imageListener;
    }
}
