/*
 * Runs a single shared flow that lets the user record a video or pick one from the album, then
 * compresses it and reports a VideoBean or an error string through CustomVideoCallback.
 * showPickVideoMenu or showVideoMenu must run first: it stores the activity and ActionSheet that
 * the camera and album handlers use, and hooks the activity's results back into this class.
 * Permission checks then start either this class's own path (CustomVideoActivity or ACTION_PICK)
 * or, when mediaMode is set, MediaManager. Results come back through handleOnActivityResult, are
 * compressed by VideoController into a temp file, and are measured by handleResult. Settings live
 * both in fields here and in ConfigManager, and the setters keep the two in step.
 */
package com.wellebex.videogmu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.permission.MediaPermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.ActionSheet;
import com.wellebex.videogmu.media.ConfigManager;
import com.wellebex.videogmu.media.MediaManager;
import com.wellebex.videogmu.videocompressor.VideoCompress;
import com.wellebex.videogmu.videocompressor.VideoController;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * 功能描述：视频管理类
 */
public class CustomVideoManager {
    /**
     * Request codes passed to startActivityForResult; handleOnActivityResult uses them to route
     * album picks and camera recordings to their handlers.
     */
    public static final int REQUEST_CODE_VIDEOS = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    /**
     * Created on the first getInstance call and reused afterwards, so the settings and callback
     * persist across picks.
     */
    private static CustomVideoManager customVideoManager;
    private final int GET_PERMISSION_REQUEST = 100;
    private CustomVideoCallback mPluginCallback = null;
    private Activity mAct;
    private ActionSheet mActionSheet;
    /**
     * Defaults that become extras for CustomVideoActivity; compressed also gates the
     * needCompressedBy* checks.
     */
    private boolean compressed = true;
    private int maxDuration = 60;
    private String cameraType = "back";
    /**
     * When true, camera, album and result handling are handed to MediaManager instead of this
     * class's own launch paths.
     */
    private boolean mediaMode = false;

    /**
     * The callback is read when each result arrives, so replacing it mid-compression changes who
     * receives that result.
     */
    public void setPluginCallback(CustomVideoCallback callback){
        mPluginCallback = callback;
    }

    public boolean isMediaMode() {
        return mediaMode;
    }

    /**
     * Updates both the local flag and ConfigManager, because this class and MediaManager each read
     * their own copy.
     */
    public void setMediaMode(boolean bMediaMode) {
        this.mediaMode = bMediaMode;
        ConfigManager.getInstance().setMediaMode(bMediaMode);
    }

    public void setMediaTypeList(ArrayList<String> mediaTypes){
        ConfigManager.getInstance().setShowMode(mediaTypes);
    }

    public void setMaxCount(int count){
        ConfigManager.getInstance().setMaxCount(count);
    }

    public void setSizeTypeList(ArrayList<String> sizeTypes){
        ConfigManager.getInstance().setSizeTypeList(sizeTypes);
    }

    public void setCompressed(boolean isSetCompressed) {
        compressed = isSetCompressed;
        ConfigManager.getInstance().setVideoCompressed(isSetCompressed);
    }

    public void setMaxDuration(int duration) {
        maxDuration = duration;
        ConfigManager.getInstance().setMaxDuration(duration);
    }

    public void setCameraType(String type) {
        cameraType = type;
        ConfigManager.getInstance().setCameraType(type);
    }

    public static CustomVideoManager getInstance() {
        if (customVideoManager == null){
            customVideoManager = new CustomVideoManager();
        }
        return customVideoManager;
    }

    /**
     * Receives the outcome of each pick: a filled VideoBean on success, or a short message such as
     * "permission is deny" or "video compressed error".
     */
    public interface CustomVideoCallback{
        void onSuccess(VideoBean bean);
        void onError(String error);
    }

    /**
     * Maps the list to a menu mode: only "album" gives "album", only "camera" gives "camera", both
     * give "camera_mutil-album". A null list, or one containing neither entry, does nothing.
     */
    public void showPickVideoMenu(Activity mAct, ArrayList<String> typeList) {
        if (typeList != null) {
            if (typeList.contains("album") && !typeList.contains("camera")) {
                showVideoMenu(mAct,"album");
            } else if (typeList.contains("camera") && !typeList.contains("album")) {
                showVideoMenu(mAct,"camera");
            } else if (typeList.contains("camera") && (typeList.contains("album"))) {
                showVideoMenu(mAct,"camera_mutil-album");
            }
        }
    }

    /**
     * Stores the activity that later launches and results use. It must run before the camera or
     * album handlers, because they dismiss mActionSheet and start activities from mAct.
     */
    public void showVideoMenu(Activity act,String cameraStatus) {
        this.mAct = act;
        // Only a PageBaseActivity gets the result hook; with any other activity, results are not
        // forwarded here by this method.
        if (mAct instanceof PageBaseActivity){
            ((PageBaseActivity) mAct).setIActivityEvent(new PageBaseActivity.IActivityEvent() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results are routed by the current mediaMode at the moment they arrive, not
                    // by the mode in force when the pick started.
                    if(isMediaMode()){
                        MediaManager.getInstance().handleOnActivityResult(requestCode,resultCode,data);
                    }else{
                        handleOnActivityResult(requestCode,resultCode,data);
                    }
                }
            });
        }
        // The sheet is created even for the direct camera or album modes, because both handlers
        // call dismiss on it.
        mActionSheet = new ActionSheet(this.mAct);
        if ("camera_mutil-album".equalsIgnoreCase(cameraStatus)) {
            mActionSheet.addActionItem(new ActionSheet.ActionItem("拍摄", R.id.hlvd_qii_btn_camera, mOnClickListener));
            mActionSheet.addActionItem(new ActionSheet.ActionItem("从手机相册选择", R.id.hlvd_qii_btn_photos_mutil, mOnClickListener));
            mActionSheet.show();
        } else if ("camera".equalsIgnoreCase(cameraStatus)) {
            handleCameraEvent();
        } else if ("album".equalsIgnoreCase(cameraStatus)) {
            handleVideoEvent();
        } else {
            // Any other status string shows the two-item sheet, using the plain album button id
            // instead of the multi-album id.
            mActionSheet.addActionItem(new ActionSheet.ActionItem("拍摄", R.id.hlvd_qii_btn_camera, mOnClickListener));
            mActionSheet.addActionItem(new ActionSheet.ActionItem("从手机相册选择", R.id.hlvd_qii_btn_photos, mOnClickListener));
            mActionSheet.show();
        }
    }

    /**
     * Dispatches sheet taps by view id: the camera item opens the recorder and the multi-album
     * item opens the album picker.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.hlvd_qii_btn_camera) {
                handleCameraEvent();
            }else if (v.getId() == R.id.hlvd_qii_btn_photos_mutil) {
                handleVideoEvent();
            }
        }
    };

    /**
     * Checks camera-related permissions on the page manager's current activity, then starts
     * recording. Activities are launched from mAct, so the two activities are normally the same.
     */
    private void handleCameraEvent(){
        mActionSheet.dismiss();
        int status = 0;
        Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
        String[] permissionList = null;
        // From SDK 35 onward CAMERA and RECORD_AUDIO are checked and WRITE_EXTERNAL_STORAGE is no
        // longer requested. On SDK 22 and below no runtime check is made, status stays 0, which
        // equals PERMISSION_GRANTED, and the camera starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // checkSelfPermission returns 0 for granted and -1 for denied, so any denial makes the
            // sum non-zero. For example, camera granted (0) plus audio denied (-1) gives -1, which
            // sends the flow to the permission request.
            status = activity.checkSelfPermission(Manifest.permission.CAMERA)
                    + activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            permissionList = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO};
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            status = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    + activity.checkSelfPermission(Manifest.permission.CAMERA);
            permissionList = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
        }
        if (status != PackageManager.PERMISSION_GRANTED) {
            // Both outcomes of the request lead to the same launch code as the granted branch
            // below, or to an error callback if permission is refused.
            PermissionsHelper.checkPermission(activity,permissionList, new PermissionCallBack() {
                @Override
                public void onSucessed(Bundle data) {
                    if(isMediaMode()){
                        MediaManager.getInstance().startCameraEvent(mAct);
                    }else {
                        // The extras carry the current settings into CustomVideoActivity, and
                        // REQUEST_CODE_CAMERA routes its result to handleVideoRecorded.
                        Intent intent = new Intent(mAct,  CustomVideoActivity.class);
                        intent.putExtra("compressed",compressed);
                        intent.putExtra("maxDuration",maxDuration);
                        intent.putExtra("cameraType",cameraType);
                        mAct.startActivityForResult(intent, CustomVideoManager.REQUEST_CODE_CAMERA);
                    }
                }

                @Override
                public void onFailed(Bundle error) {
                    if (mPluginCallback != null) {
                        mPluginCallback.onError("permission is deny");
                    }
                }
            });
        } else {
            if (isMediaMode()){
                MediaManager.getInstance().startCameraEvent(mAct);
            }else{
                Intent intent = new Intent(mAct,  CustomVideoActivity.class);
                intent.putExtra("compressed",compressed);
                intent.putExtra("maxDuration",maxDuration);
                intent.putExtra("cameraType",cameraType);
                mAct.startActivityForResult(intent, CustomVideoManager.REQUEST_CODE_CAMERA);
            }
        }
    }
    /**
     * Album selection: in media mode it checks read-media permission for the configured selection
     * mode, and otherwise opens the system video picker.
     */
    private void handleVideoEvent() {
        mActionSheet.dismiss();

        if(isMediaMode()){
            String[] permissionTypes = null;

            // Starts as granted, and is cleared only when a required media type reports DENIED, so
            // any other check result goes straight to the album.
            boolean bPermission = true;
            // selection mode 0: images, 1: videos, otherwise both
            if (ConfigManager.getInstance().getSelectionMode() == 0) {
                permissionTypes = new String[]{"gmu.permission.media.image"};
                if(PermissionUtils.checkReadMediaPermission(mAct, "gmu.permission.media.image") == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_DENIED){
                    bPermission=false;
                }
            }else  if (ConfigManager.getInstance().getSelectionMode() == 1) {
                permissionTypes = new String[]{"gmu.permission.media.video"};
                if(PermissionUtils.checkReadMediaPermission(mAct, "gmu.permission.media.video") == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_DENIED){
                    bPermission=false;
                }
            }else{
                // Both types are needed in the mixed mode, and denial of either one triggers a
                // request for both.
                permissionTypes = new String[]{"gmu.permission.media.image", "gmu.permission.media.video"};
                if (PermissionUtils.checkReadMediaPermission(mAct, "gmu.permission.media.image") == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_DENIED ||  PermissionUtils.checkReadMediaPermission(mAct, "gmu.permission.media.video") == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_DENIED) {
                    bPermission=false;
                }
            }

            if(bPermission){
                MediaManager.getInstance().startAblumEvent(mAct);
            }else{
                PermissionUtils.requestReadMediaPermission(HybridCore.getInstance().getCurrentActivity(),permissionTypes, new MediaPermissionCallback() {
                    @Override
                    public void onMediaPermissionResult(int type) {
                        // Limited access is accepted like full access, so the album opens with
                        // whatever the user allowed.
                        if (type == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED || type == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED) {
                            MediaManager.getInstance().startAblumEvent(mAct);
                        }else {
                            if (mPluginCallback != null) {
                                mPluginCallback.onError("permission is deny");
                            }
                        }
                    }
                });
            }
        }else {
            // Returns with REQUEST_CODE_VIDEOS, which handleOnActivityResult sends to
            // handleVideoChoosed.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            mAct.startActivityForResult(intent, CustomVideoManager.REQUEST_CODE_VIDEOS);
        }

    }

    /**
     * Resolves the picked content URI to a file path through the DATA column, compresses that file
     * into a new temp file, and reports the result.
     */
    private void handleVideoChoosed(Intent intent) {
        try {
            Uri uri = intent.getData();
            Cursor cursor = mAct.getContentResolver().query(uri, null, null,
                    null, null);
            String videoFilePath = null;
            // A null cursor ends the method without any callback.
            if (cursor != null) {
                // getColumnIndexOrThrow throws if a column is absent, which lands in the catch
                // below. An empty cursor leaves videoFilePath null, and the conversion is still
                // attempted with that value.
                if (cursor.moveToFirst()) {
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                    videoFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                }
                cursor.close();
                // outputPath is the light-resource path handed back to the caller, while
                // outPutRealPath is the matching file-system temp path the compressor writes to.
                final String outputPath = LightResourcePathUtils.generateGmuLightResource("tmp_","CompressedVideo",".mp4").getSourcePath();
                final String outPutRealPath = LightResourcePathUtils.lightResourceToGmuCommonTempPath(outputPath);

                VideoController.VideoConvertRunnable.runConversion(videoFilePath, outPutRealPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        if(mPluginCallback==null){
                            return;
                        }
                        // The light-resource path is stored as the bean's thumbnail path, while
                        // the metadata is read from the real file just written.
                        final VideoBean videoBean = handleResult(outputPath,outPutRealPath);
                        if (videoBean != null) {
                            mPluginCallback.onSuccess(videoBean);
                        } else {
                            mPluginCallback.onError("fail to get video info");
                        }

                    }

                    @Override
                    public void onFail() {
                        if (mPluginCallback != null) {
                            mPluginCallback.onError("video compressed error");
                        }
                    }

                    @Override
                    public void onProgress(float percent) {
                    }
                }, new VideoController.CompressProgressListener() {
                    @Override
                    public void onProgress(float percent) {
                    }
                });
            }
        } catch (Exception e) {
            if (mPluginCallback != null){
                mPluginCallback.onError(e.getMessage());
            }
        }
    }

    /**
     * A null intent is ignored. With no callback registered, the method returns before compressing
     * anything.
     */
    private void handleVideoRecorded(Intent intent) {
        if (intent != null){
            if(mPluginCallback == null){
                return;
            }
            // Path of the raw recording that CustomVideoActivity puts in its result extras.
            final String videoPath = intent.getStringExtra("videoPath");
            final String outputPath = LightResourcePathUtils.generateGmuLightResource("tmp_","RecordVideo",".mp4").getSourcePath();
            final String outPutRealPath = LightResourcePathUtils.lightResourceToGmuCommonTempPath(outputPath);
            VideoController.VideoConvertRunnable.runConversion(videoPath, outPutRealPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    //压缩开始前调用，可以在方法内启动 loading UI
                }

                @Override
                public void onSuccess() {
                    if(mPluginCallback==null){
                        return;
                    }
                    // The raw recording is deleted only after compression succeeds, so on failure
                    // the original file remains on disk.
                    GmuUtils.deleteFile(videoPath);
                    final VideoBean videoBean = handleResult(outputPath,outPutRealPath);
                    if (videoBean != null) {
                        mPluginCallback.onSuccess(videoBean);
                    } else {
                        mPluginCallback.onError("fail to get video info");
                    }

                }

                @Override
                public void onFail() {
                    if (mPluginCallback != null) {
                        mPluginCallback.onError("video compressed error");
                    }
                }

                @Override
                public void onProgress(float percent) {
                }

            }, new VideoController.CompressProgressListener() {
                @Override
                public void onProgress(float percent) {
                }
            });

        }
    }

    /**
     * Results other than RESULT_OK, such as a cancel, are dropped without calling the plugin
     * callback. Unknown request codes are also ignored.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VIDEOS:
                    handleVideoChoosed(data);
                    break;
                case REQUEST_CODE_CAMERA:
                    handleVideoRecorded(data);
                    break;
            }
        }
    }

    /**
     * Compares the shorter side with 720. For example, 1920x1080 gives 1080 > 720 and returns
     * true, while 1280x720 gives 720 and returns false. Always false when compression is off.
     */
    public boolean needCompressedByHW(int width, int height) {
        if (compressed) {
                if (Math.min(width, height) > 720) {
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    /**
     * Frame rates above 30 need compression when compression is on: 60 returns true and 30 returns
     * false.
     */
    public boolean needCompressedByFps(int fps) {
        if (compressed) {
            if (fps > 30) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Bitrate reduction is requested whenever compression is enabled, with no threshold.
     */
    public boolean needCompressedByBits() {
        return compressed;
    }

    /**
     * Reads metadata of the compressed file. Any missing or non-numeric width, height, duration
     * or bitrate makes a parse throw, and the catch turns that into a null result, which
     * callers report as "fail to get video info".
     */
    private VideoBean handleResult(String thumbnailPath, String videoPath) {
        VideoBean videoBean;
        try {
            videoBean = new VideoBean();
            // The FFmpeg retriever supplies size, duration, rotation and frame rate, while the
            // platform retriever is used only for the bitrate.
            FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            fmmr.setDataSource(videoPath);
            mmr.setDataSource(videoPath);
            String width = fmmr.extractMetadata("video_width");
            String height = fmmr.extractMetadata("video_height");
            String duration = fmmr.extractMetadata("duration");
            String rotation = fmmr.extractMetadata("rotate");

            // Falls back to 30 when no frame rate is reported. A fractional rate such as 29.97
            // rounds to 30.
            int fps = 30;
            String fpsStr = fmmr.extractMetadata("framerate");
            if (fpsStr != null) {
                fps = (int) Math.round(Double.valueOf(fpsStr));
            }

            int bit = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

            fmmr.release();
            mmr.release();

            // Stays -1 if the compressed file does not exist, so the bean's size reads -1 in that
            // case.
            String fileSize  = "-1";
            String videoFilePath = videoPath;
            File file = new File(videoFilePath);
            if (file.exists()) {
                fileSize = String.valueOf(file.length());
            }

            int tempHeight = Integer.valueOf(height);
            int tempWidth = Integer.valueOf(width);
            // Swaps the sides for portrait rotations. For example, a 1920x1080 stream with rotate
            // 90 is reported as width 1080 and height 1920.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                tempHeight = Integer.valueOf(width);
                tempWidth = Integer.valueOf(height);
            }
            // Converts milliseconds to seconds with one decimal using Locale.ROOT, so the
            // separator is always a dot and Float.valueOf can parse it. For example, 12345 ms
            // gives 12.345, formatted as "12.3", and 500 ms gives ".5", which parses as 0.5.
            String durationStr = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Integer.valueOf(duration) / (double) 1000);

                videoBean.setThumbnailPath(thumbnailPath);
                videoBean.setDuration(Float.valueOf(durationStr));
                videoBean.setHeight(tempHeight);
                videoBean.setWidth(tempWidth);
                videoBean.setSize(Long.valueOf(fileSize));
                videoBean.setFps(fps);
                videoBean.setBitrate(bit);
        }catch (Exception e){
            videoBean = null;
        }
        return videoBean;
    }

    /**
     * Forwards to MediaManager, whose callback receives results in media mode instead of
     * CustomVideoCallback.
     */
    public void setMediaCallBack(MediaManager.MeidaCallback callback){
        MediaManager.getInstance().setMediaCallback(callback);
    }

}
