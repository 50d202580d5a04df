/*
 * Drives the older photo capture and pick flows. showPhotoMenu and showPickPhotoMenu set
 * pickerMode, then open the camera or album directly or offer both in an ActionSheet. The camera
 * path asks for camera permission, writes to a timestamped file under the GMU common path,
 * optionally runs a crop step, and hands the result to LightJSAPI. The album path clears the
 * shared Bimp selection, starts FirstLoadActivity and forwards Bimp.tempSelectBitmap when it
 * reports back. Setters must run before a show method, because the flows read the fields both when
 * they start and when results arrive.
 */
package com.wellebex.imageacquisition.dao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.utils.permission.PermissionBean;
import com.wellebex.gmubase.utils.permission.PermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.gmubase.widget.ActionSheet;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.JSAPI.LightJSAPI;
import com.wellebex.imageacquisition.mutilimagechoose.Bimp;
import com.wellebex.imageacquisition.mutilimagechoose.activity.FirstLoadActivity;
import com.wellebex.imageacquisition.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旧版拍照/选图：相机或相册（可裁剪），结果经 LightJSAPI 的静态方法交给 JS。
 * showPhotoMenu 用于 chooseImage（base64 结果），showPickPhotoMenu 用于 oldpicker（LightResource 结果）
 */
@Deprecated
public class ImageAcquisition {
    /**
     * These codes tell camera and crop results apart in the single result hook that
     * PageBaseActivity holds.
     */
    public static final int REQUEST_CAMERA = 0x3001;
    public static final int REQUEST_CROP = 0x3002;

    private int aspectX;
    private int aspectY;
    private boolean saveImage;
    /**
     * Cropping is on by default; forceCropPhoto also triggers a crop after the camera, and for
     * album picks both only count when maxCount is 1.
     */
    private boolean cropPhoto = true;
    private boolean forceCropPhoto;
    /**
     * Passed as both the maximum width and the maximum height of every result.
     */
    private int maxSideLength = 1080;
    private int maxCount = 1;
    private ArrayList<String> sizeTypeList;
    /**
     * True for oldpicker (LightResource results) and false for chooseImage (base64 results); it
     * picks which LightJSAPI sender each flow uses.
     */
    private boolean pickerMode;

    public ImageAcquisition(Object host) {
    }

    public void setAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    public void setSaveImage(boolean saveImage) {
        this.saveImage = saveImage;
    }

    public void setCropPhote(boolean cropPhoto) {
        this.cropPhoto = cropPhoto;
    }

    public void setForceCropPhoto(boolean forceCropPhoto) {
        this.forceCropPhoto = forceCropPhoto;
    }

    public void setMaxSideLength(int maxSideLength) {
        this.maxSideLength = maxSideLength;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSizeTypeList(ArrayList<String> sizeTypeList) {
        this.sizeTypeList = sizeTypeList;
    }

    /**
     * 自定义相机的参数：本应用的相机为系统相机，参数不生效
     */
    public void setCameraParam(boolean customCamera, HashMap<String, Double> cropParams, String bgPath) {
    }

    /**
     * chooseImage：imagePickType 为 camera 或 album 时直接打开，否则弹出选择
     */
    public void showPhotoMenu(Activity activity, String imagePickType) {
        pickerMode = false;
        // The camera shows unless the type is exactly "album", and the album unless it is exactly
        // "camera": "camera" opens only the camera, "album" only the album, and anything else,
        // null included, offers both.
        showMenu(activity, "camera".equals(imagePickType) || !"album".equals(imagePickType), "album".equals(imagePickType) || !"camera".equals(imagePickType));
    }

    /**
     * oldpicker：sourceTypes 含 camera 和/或 album
     */
    public void showPickPhotoMenu(Activity activity, ArrayList<String> sourceTypes) {
        pickerMode = true;
        // If sourceTypes holds neither value, showMenu falls through to its else branch and opens
        // the album.
        showMenu(activity, sourceTypes.contains("camera"), sourceTypes.contains("album"));
    }

    private void showMenu(final Activity activity, boolean camera, boolean album) {
        if (camera && album) {
            new ActionSheet.Builder(activity)
                    .addItem("拍照", v -> openCamera(activity))
                    .addItem("从手机相册选择", v -> openAlbum(activity))
                    .setAutoDismiss(true)
                    .show();
        } else if (camera) {
            openCamera(activity);
        } else {
            openAlbum(activity);
        }
    }

    private void openCamera(final Activity activity) {
        PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onPermissionResult(int status) {
                if (status != PermissionBean.PERMISSION_GRANTED) {
                    LightJSAPI.sendPermissionDenied(":未获取相机权限");
                    return;
                }
                // The path looks like <common>/IMG_<millis>CAPTURE.jpg; the camera writes straight
                // into it through a provider Uri that the flag grants write access to.
                final String capturePath = LightResourcePathUtils.getGmuCommonFilePath() + "/IMG_" + System.currentTimeMillis() + "CAPTURE.jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.filePathToProviderUri(activity, capturePath));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The result hook exists only on PageBaseActivity; on other activities the flow
                // ends here, with no camera launched and no reply to JS.
                if (!(activity instanceof PageBaseActivity)) {
                    return;
                }
                ((PageBaseActivity) activity).setIActivityEvent((requestCode, resultCode, data) -> {
                    if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
                        if (cropPhoto || forceCropPhoto) {
                            // The crop output Uri comes from openCropImageIntent, which is given
                            // REQUEST_CROP; crop then replaces the hook so the next result is
                            // matched against that code.
                            crop(activity, ImageUtils.openCropImageIntent(activity, capturePath, aspectX, aspectY, REQUEST_CROP));
                        } else {
                            sendCameraResult(activity, capturePath);
                        }
                    }
                });
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
    }

    /**
     * Replaces the result hook. On a successful crop, the image is copied from the Uri into a
     * timestamped CROP.jpg file, the system album entry at that Uri is deleted, and the copy is
     * sent on.
     */
    private void crop(final Activity activity, final Uri cropUri) {
        ((PageBaseActivity) activity).setIActivityEvent((requestCode, resultCode, data) -> {
            if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
                String cropPath = LightResourcePathUtils.getGmuCommonFilePath() + "/IMG_" + System.currentTimeMillis() + "CROP.jpg";
                ImageUtils.copyFileFromUri(activity, cropUri, cropPath);
                // The delete must follow the copy, because the copy reads from that Uri.
                ImageUtils.deleteImageInSystemAlbum(activity, cropUri);
                sendCameraResult(activity, cropPath);
            }
        });
    }

    private void sendCameraResult(Activity activity, String path) {
        // Saving to the album runs before decoding and does not depend on whether decoding
        // succeeds.
        if (saveImage) {
            ImageUtils.copyImageToSystemAlbum(activity, path);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (pickerMode) {
            // The decoded bitmap (null if the file cannot be decoded) goes to JS; picker mode also
            // passes the file path.
            LightJSAPI.sendCameraPhotoResult(bitmap, maxSideLength, maxSideLength, path, true);
        } else {
            LightJSAPI.sendBitmapResult(bitmap, maxSideLength, maxSideLength, true);
        }
    }

    private void openAlbum(Activity activity) {
        // The selection is a shared static list, so it is cleared before each album session; the
        // listener reads it when FirstLoadActivity reports back.
        Bimp.tempSelectBitmap.clear();
        FirstLoadActivity.setListener(new FirstLoadActivity.AlbumInterface() {
            @Override
            public void onReceivedPickPhotos(boolean isOriginal) {
                sendAlbumResult();
            }

            @Override
            public void onReceivedSelectedPhotos() {
                sendAlbumResult();
            }
        });
        Intent intent = new Intent(activity, FirstLoadActivity.class);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("mAspectX", aspectX);
        intent.putExtra("mAspectY", aspectY);
        // Cropping is offered only for single picks; e.g. with maxCount 3, isCropPhoto is false
        // even when cropPhoto is true.
        intent.putExtra("isCropPhoto", maxCount == 1 && cropPhoto);
        intent.putExtra("forceCropPhoto", maxCount == 1 && forceCropPhoto);
        intent.putExtra("sizeTypeList", sizeTypeList);
        activity.startActivity(intent);
    }

    private void sendAlbumResult() {
        if (pickerMode) {
            LightJSAPI.sendPickPhotoResult(Bimp.tempSelectBitmap, maxSideLength, maxSideLength, true);
        } else {
            LightJSAPI.sendMultiSelectedPhotosResult(Bimp.tempSelectBitmap, maxSideLength, maxSideLength);
        }
    }

    /**
     * 字节转十六进制（无分隔），如 GIF 文件头为 "47494638"
     */
    public static String bytesToHexString(byte[] bytes) {
        // Null in gives null out; an empty array gives an empty string.
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The formatter treats a negative byte as unsigned for %X, so -1 becomes "FF" and 0x0A
            // becomes "0A".
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * 图片 EXIF 记录的旋转角度，读不到时为 0
     */
    public static int getBitmapDegree(String path) {
        try {
            // Unreadable files and the flipped or transposed orientation values all map to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // For null input or 0 degrees the same object is returned; otherwise the result is a new
        // rotated bitmap and the input is left unrecycled.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels; for 90 or 270 degrees the result's width and
        // height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
