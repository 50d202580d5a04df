/*
 * Lets a caller pick media from an album, a file chooser or the camera, and turns each result into
 * a list of Media objects passed to a MeidaCallback. The start methods launch activities, and the
 * caller must forward onActivityResult to handleOnActivityResult, which sends album results to
 * handleAlbumEvent and camera results to handleCameraEvent. Images are processed at once through
 * MediaUtil, while videos go to MediaController with myHandler. The handler then appends the
 * converted videos to the shared resultMediaList and fires the callback on the main thread. In
 * selection mode 0, results come through a FirstLoadActivity listener instead.
 */
package com.wellebex.videogmu.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.imageacquisition.dao.ImageAcquisition;
import com.wellebex.imageacquisition.mutilimagechoose.Bimp;
import com.wellebex.imageacquisition.mutilimagechoose.activity.FirstLoadActivity;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageData;
import com.wellebex.videogmu.CustomVideoActivity;
import com.wellebex.videogmu.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class MediaManager {
    /**
     * Created lazily by getInstance; MyHandler is static and reaches the shared list and callback
     * only through this instance.
     */
    private static MediaManager mediaManager;
    /**
     * Receives every outcome; set it before starting an event, because handleCameraEvent returns
     * early when it is null.
     */
    private MeidaCallback mediaCallback = null;
    /**
     * Kept only while FirstLoadActivity is open; each of the listener's callbacks sets it back to
     * null.
     */
    private FirstAlbumInterfaceImpl firstAlbumInterfaceImpl = null;
    public static final int REQUEST_CODE_ABLUMS = 10001;
    public static final int REQUEST_CODE_CAMERA = 10002;
    /**
     * A result code, not a request code: handleOnActivityResult reports a camera failure when it
     * comes back for REQUEST_CODE_CAMERA.
     */
    public static final int RESULT_CODE_CAMERA = 10003;
    /**
     * Bound to the main looper, so dialog dismissal and the callback run on the UI thread
     * whichever thread sends the message.
     */
    private MyHandler myHandler = new MyHandler(Looper.getMainLooper());

    /**
     * Holds a result across asynchronous steps: images are added right away, and converted videos
     * are appended later by MyHandler.
     */
    private ArrayList<Media> resultMediaList = new ArrayList<>();
    /**
     * Upper bounds passed to MediaUtil for camera and album images; being public static, a change
     * affects every later call.
     */
    public static int MAXWIDTHDEFAULT = 1080;
    public static int MAXHEIGHTDEFAULT= 1920;
    public ArrayList<Media> getResultMediaList() {
        return resultMediaList;
    }
    public void setResultMediaList(ArrayList<Media> resultMediaList) {
        this.resultMediaList = resultMediaList;
    }
    public MeidaCallback getMediaCallback() {
        return mediaCallback;
    }
    public void setMediaCallback(MeidaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    /**
     * Number of items in the last selection: 1 for the camera, or the full album list size,
     * including items that are neither image nor video.
     */
    private int totalMediaListSize = 0;
    //原始数据
    private int realWidth;
    private int realHeight;
    public int getRealHeight() {
        return realHeight;
    }
    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }
    public int getTotalMediaListSize() {
        return totalMediaListSize;
    }

    public void setTotalMediaListSize(int totalMediaListSize) {
        this.totalMediaListSize = totalMediaListSize;
    }

    public static MediaManager getInstance() {
        if (mediaManager == null) {
            mediaManager = new MediaManager();
        }
        return mediaManager;
    }

    /**
     * 打开相册或者文件管理器
     * @param mActivity
     */
    public void startAblumEvent(Activity mActivity) {
        // Mode 0 starts FirstLoadActivity with startActivity rather than for a result, so its
        // picks never reach handleOnActivityResult.
        if(ConfigManager.getInstance().getSelectionMode() == 0){
            File outDir = new File(LightResourcePathUtils.getGmuCommonFilePath());
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // Registered before the activity starts so the selection can reach onImageSuccess
            // through the listener.
            initFirsLoadListener();
            Intent intent = new Intent(mActivity, FirstLoadActivity.class);
            intent.putExtra("maxCount", ConfigManager.getInstance().getMaxCount());
            intent.putExtra("mAspectX", 1);
            intent.putExtra("mAspectY", 1);
            intent.putExtra("isCropPhoto", false);
            ArrayList array = ConfigManager.getInstance().getSizeTypeList();
            intent.putStringArrayListExtra("sizeTypeList",array);
            mActivity.startActivity(intent);
        } else {
            //这边打开自定义的相册和文件选择器列表
            Intent intent = new Intent(mActivity, MediaContentActivity.class);
            // The picked list comes back through handleOnActivityResult under REQUEST_CODE_ABLUMS
            // and is read from the "backMedia" extra.
            mActivity.startActivityForResult(intent, MediaManager.REQUEST_CODE_ABLUMS);
        }
    }
    /***
     * 拍照照片或者视频
     */
    public void  startCameraEvent(Activity mActivity){
       // The activity reports an "eventType" of "image" or "video" along with the matching path
       // extras.
       Intent intent = new Intent(mActivity, CustomVideoActivity.class);
       mActivity.startActivityForResult(intent, MediaManager.REQUEST_CODE_CAMERA);
    }

    /**
     * With null data or no callback nothing happens, and resultMediaList keeps its previous
     * contents.
     */
    private void handleCameraEvent(Intent data) {
        if (data != null) {
            if (mediaCallback == null) {
                return;
            }
            // Cleared only after both checks pass, so an ignored result leaves the last delivered
            // list intact.
            resultMediaList.clear();
            setTotalMediaListSize(1);
            String eventType = data.getStringExtra("eventType");
            if("image".equals(eventType)) {
                String path = data.getStringExtra("imagePath");
                Uri uri = Uri.parse(data.getStringExtra("imageUri"));
                // When the image is kept, a media scan broadcast for its URI makes it visible to
                // other apps.
                if (ConfigManager.getInstance().isSaveImage()) {
                    Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scan.setData(uri);
                    HybridCore.getInstance().getCurrentActivity().sendBroadcast(scan);
                }
                int degree = ImageAcquisition.getBitmapDegree(path);
                Bitmap bmp = MediaUtil.decodeUriAsBitmap(uri);
                if (bmp != null){
                    // The first decode here serves only as a non-null check; a rotated photo, for
                    // example one with degree 90, is decoded again through getCompressPhoto and
                    // then rotated.
                    if (degree != 0) {
                        //旋转照片角度
                        bmp = MediaUtil.getCompressPhoto(uri);
                        bmp = ImageAcquisition.rotateBitmapByDegree(bmp, degree);
                    }
                    // The last argument is the negation of the save setting, so it is true when
                    // the photo is not kept.
                    ArrayList<Media> cropPhotoArr  = MediaUtil.handleCamerImage(bmp, MAXWIDTHDEFAULT, MAXHEIGHTDEFAULT, path, !ConfigManager.getInstance().isSaveImage());
                    resultMediaList.addAll(cropPhotoArr);

                    if (mediaCallback != null) {
                        mediaCallback.onMediaSuccess(resultMediaList);
                    }
                } else {
                    if (mediaCallback != null) {
                        mediaCallback.onError("获取图片失败");
                    }
                }
            } else if ("video".equals(eventType)) {
                // Unlike images, the video is not added here; the list stays empty until MyHandler
                // appends the converted result.
                String videoPath = data.getStringExtra("videoPath");
                Media media =  getMedia(videoPath);
                ArrayList<Media> videoList = new ArrayList<>();
                videoList.add(media);
                String currentProcessName = GmuUtils.getCurrentProcessName(HybridCore.getInstance().getContext());
                // In the main process (name equals package name) the loading dialog is used;
                // otherwise showDialog is used, and MyHandler dismisses the matching one.
                if (currentProcessName.equals(HybridCore.getInstance().getContext().getPackageName())) {
                    DialogUtil.getInstance().showLoadingDialog(HybridCore.getInstance().getCurrentActivity());
                } else {
                    DialogUtil.getInstance().showDialog(HybridCore.getInstance().getPageManager().getCurrentActivity());
                }
                // Passes true here, while the album path passes false for the same parameter.
                MediaController.getInstance().handlevideoConverEvent(videoList, myHandler,true);
            }
        }
    }

    /**
     * This method returns null when a size or duration key is missing or not numeric, because
     * Integer.valueOf then throws and the catch swallows it. Size is -1 when the file does not
     * exist.
     */
    private Media getMedia(String videoPath) {
        try {
            Media result = new Media();
            FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            int originalWidth = Integer.valueOf(mmr.extractMetadata("video_width"));
            int originalHeight = Integer.valueOf(mmr.extractMetadata("video_height"));
            int duration = Integer.valueOf(mmr.extractMetadata("duration"));
            // A video with no rotation tag is not rotated.
            String rotate = mmr.extractMetadata("rotate");
            int roation = rotate == null ? 0 : Integer.valueOf(rotate);
            mmr.release();
            long mediaSize = -1;
            File file = new File(videoPath);
            if (file.exists()) {
                mediaSize = file.length();
            }
            /**
             * 视频旋转了
             */
            if (roation == 90 || roation == 270) {
                // Swaps the dimensions for portrait-rotated video: 1920x1080 tagged 90 becomes
                // width 1080 and height 1920.
                int temp = originalHeight;
                originalHeight = originalWidth;
                originalWidth = temp;
            }
            result.setDuration(duration);
            result.setHeight(originalHeight);
            result.setWidth(originalWidth);
            result.setSize(mediaSize);
            result.setPath(videoPath);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 处理相册回调结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data){
        // Other result codes, such as a cancel, produce no callback at all.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MediaManager.REQUEST_CODE_ABLUMS:
                    handleAlbumEvent(data);
                    break;
                case MediaManager.REQUEST_CODE_CAMERA:
                    handleCameraEvent(data);
                    break;
            }
        } else if (resultCode == MediaManager.RESULT_CODE_CAMERA) {
            // A camera failure becomes onError; RESULT_CODE_CAMERA under any other request code is
            // ignored.
            if (requestCode == MediaManager.REQUEST_CODE_CAMERA) {
                if (getMediaCallback() != null) {
                    getMediaCallback().onError("拍摄图片失败");
                }
            }
        }
    }

    /**
     * A new listener is built for each album launch and stored statically on FirstLoadActivity.
     */
    private void initFirsLoadListener() {
        firstAlbumInterfaceImpl = new FirstAlbumInterfaceImpl();
        FirstLoadActivity.setListener(firstAlbumInterfaceImpl);
    }

    /**
     * An inner, not static, class, so it can reach mediaCallback and clear this manager's listener
     * field.
     */
    class FirstAlbumInterfaceImpl implements FirstLoadActivity.AlbumInterface {
        @Override
        public void onReceivedSelectedPhotos() {
            // Only drops the listener reference; no callback is fired for this event.
            firstAlbumInterfaceImpl = null;
        }
        @Override
        public void onReceivedPickPhotos(boolean originalImage) {
            firstAlbumInterfaceImpl = null;
            if (mediaCallback != null) {
                // The selection is read from the static Bimp.tempSelectBitmap, not from an intent.
                mediaCallback.onImageSuccess(Bimp.tempSelectBitmap,originalImage);
            }
        }
    }

    /**
     * 进行相册和文件选择器相关数据处理
     * @param data
     */
    private void handleAlbumEvent(Intent data) {
        // Any exception, such as a missing "backMedia" list, is printed and swallowed, so the
        // caller gets neither success nor error.
        try {
            ArrayList<Media> mediaList = data.getParcelableArrayListExtra("backMedia");
            setTotalMediaListSize(mediaList.size());
            // When the extra is absent, images are treated as originals.
            boolean originalImage = data.getBooleanExtra("originalImage", true);
            ArrayList<Media> videoList = new ArrayList<>();
            ArrayList<Media> imageList = new ArrayList<>();
            for (Media media : mediaList) {
                //视频
                if (media.getMimeType().startsWith("video")) {
                    // Sorted by MIME prefix: for two images and one "video/mp4", the images go to
                    // MediaUtil now and the video to conversion; other types are dropped.
                    videoList.add(media);
                } else if (media.getMimeType().startsWith("image")) {
                    //图片
                    imageList.add(media);
                }
            }
            // Cleared after sorting, so images are always ahead of videos in the delivered list.
            resultMediaList.clear();

            ArrayList<Media> cropPhotoArr  = MediaUtil.handlerMediaImage(imageList,MAXWIDTHDEFAULT,MAXHEIGHTDEFAULT,originalImage);
            resultMediaList.addAll(cropPhotoArr);

            // With any video present, the success callback waits for MyHandler; with images only,
            // it fires here synchronously.
            if (videoList.size() > 0) {
                //需要对视频进行转码
                String currentProcessName = GmuUtils.getCurrentProcessName(HybridCore.getInstance().getContext());
                if (currentProcessName.equals(HybridCore.getInstance().getContext().getPackageName())) {
                    DialogUtil.getInstance().showLoadingDialog(HybridCore.getInstance().getCurrentActivity());
                } else {
                    DialogUtil.getInstance().showDialog(HybridCore.getInstance().getPageManager().getCurrentActivity());
                }
                MediaController.getInstance().handlevideoConverEvent(videoList,myHandler,false);
            } else {
                if (mediaCallback != null) {
                    mediaCallback.onMediaSuccess(resultMediaList);
                }
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    static class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // Dismisses whichever dialog the main-process check chose when conversion began,
            // before looking at the message.
            String currentProcessName = GmuUtils.getCurrentProcessName(HybridCore.getInstance().getContext());
            if (currentProcessName.equals(HybridCore.getInstance().getContext().getPackageName())) {
                DialogUtil.getInstance().dismissLoadingDialog();
            } else {
                DialogUtil.getInstance().dismissDialog();
            }
            // 1001 carries the converted videos under "videoConvertList"; they are appended after
            // any images already in the list.
            if (msg != null && msg.what == 1001) {
                List<Media> videoList = msg.getData().getParcelableArrayList("videoConvertList");
                ArrayList<Media> mediaList = MediaManager.getInstance().getResultMediaList();
                mediaList.addAll(videoList);
                MediaManager.getInstance().setResultMediaList(mediaList);
                if (MediaManager.getInstance().getMediaCallback() != null) {
                    MediaManager.getInstance().getMediaCallback().onMediaSuccess(mediaList);
                }
            } else if (msg != null && msg.what == 1002) {
                if (MediaManager.getInstance().getMediaCallback() != null) {
                    MediaManager.getInstance().getMediaCallback().onError("视频处理失败");
                }
            }
        }
    }

    /**
     * 回调
     */
    public interface MeidaCallback{
        /**
         * 获取媒体回调
         * @param mediaList
         */
        void onMediaSuccess(List<Media> mediaList);
        /**
         * Used only by the mode-0 album path, through FirstAlbumInterfaceImpl, with ImageData
         * instead of Media.
         */
        void onImageSuccess(List<ImageData> mediaList,boolean originalImage);
        /**
         * Receives a fixed message for a camera failure, an image decode failure or a video
         * conversion failure.
         */
        void onError(String message);
    }

}
