/*
 * A MediaStore bucket as the album shows it: id, display name, total item count from the folder
 * query, and the items loaded so far. The page field tells the loader which page to fetch next.
 * hasMore compares loaded real items with the count to decide whether paging should continue.
 */
package com.wellebex.videogmu.media;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个媒体文件夹，图片与视频按页载入
 */
public class MediaFolder {
    private final long bucketId;
    private final String bucketName;
    /**
     * Grows as pages are appended by the caller, and may also hold the synthetic "more" entry.
     */
    private final List<Media> medias = new ArrayList<>();
    private int page;
    private int count;

    public MediaFolder(long bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<Media> getMedias() {
        return medias;
    }

    /** 下一个要载入的页 */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 是否还有未载入的项
     */
    public boolean hasMore() {
        // The "more" entry is not a real MediaStore row, so it is left out of the loaded total.
        int loaded = 0;
        for (Media media : medias) {
            // For example, count 130 with 120 real items plus one "more" entry gives 120 < 130, so
            // more pages remain.
            if (!media.isMore()) {
                loaded++;
            }
        }
        return loaded < count;
    }
}
