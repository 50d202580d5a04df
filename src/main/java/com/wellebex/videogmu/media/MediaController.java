/*
 * Compresses a batch of videos on a new background thread, one after another, through
 * VideoController. Each output is written to a newly generated light-resource path. On success the
 * handler receives MSG_CONVERT_SUCCESS with the converted list under "videoConvertList". If any
 * item fails, only MSG_CONVERT_FAIL is sent and no partial list is delivered. The handler decides
 * which thread reacts to the message.
 */
package com.wellebex.videogmu.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.videogmu.videocompressor.VideoController;

import java.io.File;
import java.util.ArrayList;

/**
 * 把选中或拍摄的视频逐个压缩（VideoController）：成功时发 1001（videoConvertList 为压缩后的视频），失败时发 1002
 */
public class MediaController {
    public static final int MSG_CONVERT_SUCCESS = 1001;
    public static final int MSG_CONVERT_FAIL = 1002;
    private static final MediaController sInstance = new MediaController();

    public static MediaController getInstance() {
        return sInstance;
    }

    /**
     * @param isCamera 视频是否为刚拍摄的（拍摄的原文件在压缩后删除）
     */
    public void handlevideoConverEvent(final ArrayList<Media> videos, final Handler handler, final boolean isCamera) {
        // Each call starts its own thread, so two calls can compress at the same time.
        new Thread(() -> {
            ArrayList<Media> converted = new ArrayList<>();
            try {
                for (Media video : videos) {
                    String lightResource = LightResourcePathUtils.generateGmuLightResourcePath("VID_", ".mp4");
                    String target = LightResourcePathUtils.lightResourceToGmuCommonPath(lightResource);
                    // The source is read from video.getPath(). A false result is turned into an
                    // exception, so the shared catch handles it the same way as any thrown error.
                    if (!VideoController.getInstance().convertVideo(video.getPath(), target, null)) {
                        throw new IllegalStateException("convert failed: " + video.getPath());
                    }
                    if (isCamera) {
                        // For camera recordings, the original file is deleted right after that
                        // item converts, before later items are tried.
                        new File(video.getPath()).delete();
                    }
                    // The clone keeps the source's metadata, such as dimensions, duration and Uri.
                    // Only the path, now the light-resource path, and the size of the compressed
                    // file are replaced.
                    Media result = video.clone();
                    result.setPath(lightResource);
                    result.setSize(new File(target).length());
                    converted.add(result);
                }
            } catch (Throwable e) {
                LogUtils.e("MediaController", "handlevideoConverEvent: " + e);
                // Catching Throwable stops any error from ending the thread silently, so the
                // caller always gets exactly one message.
                handler.sendEmptyMessage(MSG_CONVERT_FAIL);
                return;
            }
            // Reached only when every video converted. The list keeps the input order.
            Message message = handler.obtainMessage(MSG_CONVERT_SUCCESS);
            Bundle data = new Bundle();
            data.putParcelableArrayList("videoConvertList", converted);
            message.setData(data);
            handler.sendMessage(message);
        }, "MediaController").start();
    }
}
