/*
 * Records an MP4 video with the legacy Camera and MediaRecorder APIs on a SurfaceView preview and
 * returns the file path as the activity result. Options come from intent extras, with
 * ConfigManager defaults. An intent without maxDuration switches on media mode, which shows a
 * photo button and adds eventType to results. The camera opens on resume or surface creation and
 * closes on pause. Recording ends, and the activity finishes, on a second tap, at the duration
 * limit, or on pause.
 */
package com.wellebex.videogmu;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ToastUtils;
import com.wellebex.videogmu.media.ConfigManager;
import com.wellebex.videogmu.media.MediaManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录像页：设备相机预览，录制按钮开始与结束录像（最长 maxDuration 秒），结果为 videoPath。
 * 由 MediaManager 打开（没有参数）时也可拍照，结果带 eventType（image 或 video）
 */
public class CustomVideoActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "CustomVideoActivity";

    private boolean compressed;
    private int maxDuration;
    private boolean frontCamera;
    private boolean mediaMode;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hlvd_activity_vedio);
        Intent intent = getIntent();
        // Only the absence of maxDuration selects media mode; the duration then falls back to the
        // ConfigManager default.
        mediaMode = !intent.hasExtra("maxDuration");
        compressed = intent.getBooleanExtra("compressed", ConfigManager.getInstance().isVideoCompressed());
        maxDuration = intent.getIntExtra("maxDuration", ConfigManager.getInstance().getMaxDuration());
        String cameraType = intent.getStringExtra("cameraType");
        // A cameraType extra overrides the configured value. Only the exact string front selects
        // the front camera; anything else selects the back one.
        frontCamera = "front".equals(cameraType == null ? ConfigManager.getInstance().getCameraType() : cameraType);
        holder = ((SurfaceView) findViewById(R.id.video_preview)).getHolder();
        holder.addCallback(this);
        // One button both starts and stops, and a null recorder means nothing is recording.
        findViewById(R.id.capture_layout).setOnClickListener(v -> {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        });
        View photo = findViewById(R.id.image_photo);
        photo.setVisibility(mediaMode ? View.VISIBLE : View.GONE);
        photo.setOnClickListener(v -> takePhoto());
        findViewById(R.id.image_switch).setOnClickListener(v -> {
            // Switching is ignored while recording, because the recorder holds the unlocked
            // camera. Otherwise the current camera is released before the other side is opened.
            if (recorder == null) {
                frontCamera = !frontCamera;
                closeCamera();
                openCamera();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because openCamera returns when a camera is already open, whichever of onResume and
        // surfaceCreated runs first opens it, and the other does nothing.
        openCamera();
    }

    @Override
    protected void onPause() {
        // Leaving the screen mid-recording goes through stopRecording, which sets the result and
        // finishes, before the camera is released.
        if (recorder != null) {
            stopRecording();
        }
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // A failed open is only logged and leaves camera null.
            camera = Camera.open(cameraId());
            // The fixed 90 degree preview turn pairs with the 90 or 270 orientation hint given to
            // the recorder.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e(TAG, "openCamera: " + e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // Uses the first camera whose facing matches the requested side, or camera 0 when none
            // matches.
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == frontCamera) {
                return i;
            }
        }
        return 0;
    }

    private void startRecording() {
        // If no camera could be opened, camera is null here and the unlock below throws into the
        // catch.
        openCamera();
        // Each file gets a unique name from VID_ plus the current time in milliseconds.
        videoPath = LightResourcePathUtils.getGmuCommonFilePath() + "/VID_" + System.currentTimeMillis() + ".mp4";
        recorder = new MediaRecorder();
        try {
            // MediaRecorder can use the camera only after it has been unlocked.
            camera.unlock();
            recorder.setCamera(camera);
            // MediaRecorder requires this order: sources first, then output format, then encoders
            // and settings, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // When compressed is set, the recording is 1280x720 at 2 Mbit/s; otherwise it is
            // 1920x1080 at 8 Mbit/s. Both run at 30 fps.
            recorder.setVideoSize(compressed ? 1280 : 1920, compressed ? 720 : 1080);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(compressed ? 2_000_000 : 8_000_000);
            // Front camera output is tagged 270 degrees and back camera output 90, so players turn
            // the stored frames upright.
            recorder.setOrientationHint(frontCamera ? 270 : 90);
            // maxDuration is in seconds, so 15 becomes 15000 ms. Reaching the limit fires the info
            // listener, which stops and finishes.
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording();
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.e(TAG, "startRecording: " + e);
            // On failure the recorder is released and cleared, so the next tap tries to start
            // again instead of stopping.
            recorder.release();
            recorder = null;
            ToastUtils.showToast("录像失败");
        }
    }

    private void stopRecording() {
        try {
            // stop throws a RuntimeException when no valid data was captured, for example when it
            // follows start almost at once. That exception is only logged, and the path is still
            // returned.
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "stopRecording: " + e);
        }
        recorder.release();
        recorder = null;
        Intent result = new Intent().putExtra("videoPath", videoPath);
        if (mediaMode) {
            result.putExtra("eventType", "video");
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private void takePhoto() {
        // Taking a photo is ignored while recording or when no camera is open.
        if (camera == null || recorder != null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            // Empty picture data, or a failed write below, sets MediaManager.RESULT_CODE_CAMERA
            // with no data instead of RESULT_OK.
            if (data == null || data.length == 0) {
                setResult(MediaManager.RESULT_CODE_CAMERA);
                finish();
                return;
            }
            File file = new File(LightResourcePathUtils.getGmuCommonFilePath(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                // The photo result carries both the absolute file path and the same file as a file
                // URI string.
                setResult(RESULT_OK, new Intent().putExtra("eventType", "image")
                        .putExtra("imagePath", file.getAbsolutePath()).putExtra("imageUri", Uri.fromFile(file).toString()));
            } catch (Exception e) {
                setResult(MediaManager.RESULT_CODE_CAMERA);
            }
            finish();
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
