/*
 * Receives MediaHelper's folder list and page results on the main thread.
 */
package com.wellebex.videogmu.media;

import java.util.List;

/**
 * MediaHelper 的查询结果，在主线程回调
 */
public interface MediaCallback {
    void mediaFolderCallback(List<MediaFolder> folders);

    void mediasCallback(long bucketId, int page, List<Media> medias);
}
