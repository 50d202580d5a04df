/*
 * Declares the callbacks one compression reports: start, progress as a float, then success or
 * failure.
 */
package com.wellebex.videogmu.videocompressor;

/**
 * 视频压缩
 */
public class VideoCompress {

    /**
     * 一次压缩的过程
     */
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
