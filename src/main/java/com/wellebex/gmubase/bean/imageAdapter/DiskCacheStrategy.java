/*
 * Disk caching choice for one image load; GlideImgLoaderAdapter maps it to Glide's AUTOMATIC or
 * NONE.
 */
package com.wellebex.gmubase.bean.imageAdapter;

/**
 * 图片的磁盘缓存策略
 */
public enum DiskCacheStrategy {
    AUTOMATIC,
    NONE
}
