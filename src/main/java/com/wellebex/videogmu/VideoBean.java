/*
 * Plain holder for the details of one recorded or chosen video after compression: path, duration,
 * frame size, file size, frame rate and bit rate. It only has mutable fields with getters and
 * setters and does no checking. Units and the -1 size sentinel therefore hold only as far as
 * whatever fills the bean keeps them.
 */
package com.wellebex.videogmu;

/**
 * 录制或选择并压缩后的视频信息
 */
public class VideoBean {
    /** 压缩后视频的 LightResource 路径 */
    private String thumbnailPath;
    /** 时长（秒） */
    private float duration;
    private int width;
    private int height;
    /** 大小（字节），文件不存在时为 -1 */
    private long size;
    private int fps;
    private int bitrate;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
