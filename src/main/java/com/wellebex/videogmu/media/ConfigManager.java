/*
 * Process-wide media picker settings held in one eagerly created instance. The setters are written
 * by the caller that starts a picker session. The album, camera and media processing read the same
 * fields back, so a value set for one session stays until it is overwritten. Defaults apply until
 * a setter runs: all media types, nine items, compressed video, back camera.
 */
package com.wellebex.videogmu.media;

import java.util.ArrayList;

/**
 * 媒体选择的配置：由 CustomVideoManager 设置，相册、相机与媒体处理读取
 */
public class ConfigManager {
    /** 选择模式：0 仅图片，1 仅视频，2 图片和视频 */
    public static final int MODE_IMAGE = 0;
    public static final int MODE_VIDEO = 1;
    public static final int MODE_ALL = 2;

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one state.
     */
    private static final ConfigManager sInstance = new ConfigManager();

    private boolean mediaMode;
    /**
     * Stays MODE_ALL until setShowMode narrows it.
     */
    private int selectionMode = MODE_ALL;
    /**
     * Default limit on how many items may be picked when no caller sets one.
     */
    private int maxCount = 9;
    private ArrayList<String> sizeTypeList;
    private boolean videoCompressed = true;
    private int maxDuration = 60;
    private String cameraType = "back";
    private boolean saveImage;

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public boolean isMediaMode() {
        return mediaMode;
    }

    public void setMediaMode(boolean mediaMode) {
        this.mediaMode = mediaMode;
    }

    /**
     * @param showMode 含 image 和/或 video
     */
    public void setShowMode(ArrayList<String> showMode) {
        // A null list counts as asking for both types, so it falls through to MODE_ALL.
        boolean image = showMode == null || showMode.contains("image");
        boolean video = showMode == null || showMode.contains("video");
        // Exactly one type present picks that type, and anything else gives MODE_ALL. For example,
        // ["image"] gives MODE_IMAGE, ["image","video"] gives MODE_ALL, and an empty list also
        // gives MODE_ALL because neither flag is set.
        selectionMode = image && !video ? MODE_IMAGE : video && !image ? MODE_VIDEO : MODE_ALL;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public ArrayList<String> getSizeTypeList() {
        return sizeTypeList;
    }

    public void setSizeTypeList(ArrayList<String> sizeTypeList) {
        this.sizeTypeList = sizeTypeList;
    }

    public boolean isVideoCompressed() {
        return videoCompressed;
    }

    public void setVideoCompressed(boolean videoCompressed) {
        this.videoCompressed = videoCompressed;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * 拍摄的照片是否存入系统相册
     */
    public boolean isSaveImage() {
        return saveImage;
    }
}
