/*
 * Lets the user pick images by showing an action sheet with a camera entry and/or an album entry,
 * then reports each outcome to an OnImagePickerListener as a result code plus a list of paths.
 * Settings are plain fields filled through Builder or the setters, and show() is the entry point.
 * The camera path launches the system camera into the common cache folder and optionally crops the
 * result. It reports back through a handler installed on the current PageBaseActivity, whose two
 * invocations share tempFile and cropList. The album path launches FirstLoadActivity, and
 * albumInterface later copies or compresses each entry of Bimp.tempSelectBitmap into the cache
 * folder.
 */
package com.wellebex.imageacquisition.mutilimagechoose;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.permission.MediaPermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionBean;
import com.wellebex.gmubase.utils.permission.PermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.gmubase.widget.ActionSheet;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.mutilimagechoose.activity.FirstLoadActivity;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageData;
import com.wellebex.imageacquisition.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 选择图片控件，提供拍照、相册两种模式，支持相关配置
 * <pre>
 *     builder()
 *            .showAlbum(true) // 显示相册
 *            .showCamera(true) // 显示相机
 *            .forceCrop(false) // 是否强制裁剪
 *            .editable(false) // 是否开启编辑模式
 *            .aspectX(1) // 裁剪模式宽高比
 *            .aspectY(1) // 裁剪模式宽高比
 *            .sizeType(new String[]{"original","compressed"}) // 图片尺寸选项，original表示原图, compressed表示压缩图
 *            .maxCount(9) // 可选择图片最大数量，取值范围1～9
 *            .useRandomFileName() // 使用随机文件名
 *            .useLightResourcePathForResult() // 在回调中使用相对临时路径，而不是绝对路径
 *            .compressTo1080p() // 对最终图片进行压缩
 *            .setOnImagePickerListener()  // 设置回调函数
 *     .show(context);
 * </pre>
 * <br>
 * 1、同一张图片在用户点击多次的情况下，返回路径是一致的，包括拍照得到的图片和相册选择得到的图片；当图片内容变化时，返回路径不变； <br>
 * 2、拍摄得到的图片统一命名为 IMG_CAPTURE.jpg，裁剪图片统一命名为 IMG_CROP.jpg，相册选择图片命名规则是 {md5(图片ID)}.image；<br>
 * 3、使用 useRandomFileName 生成的文件名会加上时间戳（点击时间 ms）以及 CAPTURE 或者 CROP，同样的图片多次点击得到不同路径的图片；<br>
 * 4、相册选择图片的返回路径规则是 {缓存路径}/{md5(图片ID)}.image <br>
 * 5、编辑图片的返回路径是经过编辑的图片的路径，为 {缓存路径}/IMG_CROP.jpg，拍摄图片回调返回的是拍摄后的图片的路径，为 {缓存路径}/IMG_CAPTURE.jpg；<br>
 *
 * <h2>注意：在选择/拍摄/拍摄后裁剪的过程中会在GMU的缓存目录创建一个图片，一次生命周期中同一个类型的图片同名，会覆盖前一次；</h2>
 */
public class ImagePicker {
    private static final String TAG = "GmuImagePicker";
    /**
     * Request codes let the single activity-result handler installed in handleOpenCamera tell a
     * camera result from a crop result.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_CROP_IMAGE = 101;

    /**
     * ImagePicker 成功回调码
     */
    public static final int RESULT_CODE_SUCCESS = 1000;

    /**
     * 这个错误码是指用户没有授权{@code android.permission.CAMERA}
     */
    public static final int RESULT_CODE_NO_CAMERA_PERMISSION = 2000;

    /**
     * 这个错误码是指用户没有授权{@code gmu.permission.media.image}
     */
    public static final int RESULT_CODE_NO_MEDIA_PERMISSION = 2001;

    /**
     * 这个错误码是指用户取消了拍照
     */
    public static final int RESULT_CODE_CAPTURE_CANCEL = 2050;

    /**
     * 这个错误码是指用户取消了在拍照后的裁剪操作
     */
    public static final int RESULT_CODE_CROP_CANCEL = 2051;

    /**
     * 这个错误码是指拍照出错
     */
    public static final int RESULT_CODE_CAPTURE_ERROR = 2060;
    // 是否显示拍照
    private boolean isShowCamera = true;

    // 是否显示相册
    private boolean isShowAlbum = true;

    // 是否可编辑
    private boolean editable = false;

    // 是否强制裁剪图片
    private boolean forceCrop = false;

    // 是否保存到相册
    private boolean saveToPhotoAlbum = false;

    // 是否压缩图片到1080p
    private boolean compressTo1080p = false;

    // 图片裁剪参数 aspectX
    private int aspectX = 1;

    // 图片裁剪参数 aspectY
    private int aspectY = 1;

    // 选择图片最大数量
    private int selectImageMaxCount = 9;

    // 使用随机图片名字
    private boolean useRandomFileName = false;

    // 是否使用相对临时路径
    private boolean useLightResourcePathForResult = false;

    // 控件点击回调
    private OnImagePickerListener onImagePickerListener;

    /**
     * Forwarded to the album screen as the "sizeTypeList" extra; a null array is sent as an empty
     * list rather than a null extra.
     */
    private String[] sizeType = new String[]{"original", "compressed"};

    public boolean isShowCamera() {
        return isShowCamera;
    }

    public void setShowCamera(boolean showCamera) {
        isShowCamera = showCamera;
    }

    public boolean isShowAlbum() {
        return isShowAlbum;
    }

    public void setShowAlbum(boolean showAlbum) {
        isShowAlbum = showAlbum;
    }

    /**
     * The camera result handler calls isEditable(), isForceCrop(), isSaveToPhotoAlbum() and
     * isCompressTo1080p() when the result arrives, so setter changes made after show() still
     * affect an in-flight capture.
     */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isForceCrop() {
        return forceCrop;
    }

    public void setForceCrop(boolean forceCrop) {
        this.forceCrop = forceCrop;
    }

    public boolean isSaveToPhotoAlbum() {
        return saveToPhotoAlbum;
    }

    public void setSaveToPhotoAlbum(boolean saveToPhotoAlbum) {
        this.saveToPhotoAlbum = saveToPhotoAlbum;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public boolean isCompressTo1080p() {
        return compressTo1080p;
    }

    public void setCompressTo1080p(boolean compressTo1080p) {
        this.compressTo1080p = compressTo1080p;
    }

    public OnImagePickerListener getOnImagePickerListener() {
        return onImagePickerListener;
    }

    public void setOnImagePickerListener(OnImagePickerListener onImagePickerListener) {
        this.onImagePickerListener = onImagePickerListener;
    }

    /**
     * 展示 ActionSheet 面板
     */
    public void show(Context context) {
        // Logs the whole configuration through toString().
        LogUtils.d(TAG, "ImagePicker.show:  配置参数：" + this);

        ActionSheet.Builder actionSheetBuilder = new ActionSheet.Builder(context);

        if (isShowCamera) {
            // Camera permission is requested against HybridCore's current activity, not the
            // context passed to show(); the camera is opened only from the permission callback.
            actionSheetBuilder.addItem("拍照", v -> {
                LogUtils.d(TAG, "用户点击拍照");

                PermissionUtils.requestPermission(HybridCore.getInstance().getCurrentActivity(), Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int result) {
                        // Only PERMISSION_GRANTED opens the camera; every other result is reported
                        // as RESULT_CODE_NO_CAMERA_PERMISSION with a null list.
                        if (result == PermissionBean.PERMISSION_GRANTED) {
                            LogUtils.d(TAG, "用户授予了拍照权限,启动相机");
                            handleOpenCamera();
                        } else {
                            LogUtils.d(TAG, "用户拒绝了拍照权限");
                            if (onImagePickerListener != null) {
                                onImagePickerListener.onImagePicker(RESULT_CODE_NO_CAMERA_PERMISSION, null);
                            }
                        }
                    }
                });
            });
        }

        if (isShowAlbum) {
            actionSheetBuilder.addItem("从手机相册选择", v -> {
                LogUtils.d(TAG, "用户点击从手机相册选择");
                // Permission is requested only when the check returns DENIED; any other check
                // result opens the album at once without asking.
                if (PermissionUtils.checkReadMediaPermission(context, "gmu.permission.media.image") == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_DENIED) {
                    PermissionUtils.requestReadMediaPermission(HybridCore.getInstance().getCurrentActivity(), "gmu.permission.media.image", new MediaPermissionCallback() {
                        @Override
                        public void onMediaPermissionResult(int result) {
                            // 1 表示部分授权
                            if (result == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED || result == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED) {
                                // Both full and limited (partial) media grants open the album; any
                                // other result reports RESULT_CODE_NO_MEDIA_PERMISSION.
                                LogUtils.d(TAG, "用户授予了相册权限,启动相册");
                                handleOpenAlbum();
                            } else {
                                LogUtils.d(TAG, "用户拒绝了媒体权限");
                                if (onImagePickerListener != null) {
                                    onImagePickerListener.onImagePicker(RESULT_CODE_NO_MEDIA_PERMISSION, null);
                                }
                            }
                        }
                    });
                } else {
                    handleOpenAlbum();
                }
            });
        }

        // Items are added only for enabled modes, so with both flags false the sheet is shown with
        // no picker entries.
        actionSheetBuilder.setAutoDismiss(true).show();
    }

    /**
     * 创建临时文件目录
     */
    private void prepareImageSaveFolder() {
        // Camera output, crop copies and album copies are all written under this folder, so it
        // must exist before any of those flows writes a file; the mkdirs result is not checked.
        File imageFolder = new File(LightResourcePathUtils.getGmuCommonFilePath());
        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }
    }

    /**
     * 处理打开系统相机功能
     * <p>
     * 1、通知系统相机拍照结果保存到 {缓存路径}/IMG_CAPTURE.jpg；
     * 2、如果配置了需要裁剪，则进行裁剪到 {缓存路径}/IMG_CROP.jpg；
     */
    private void handleOpenCamera() {
        // Nothing below runs unless the current activity is a PageBaseActivity, so for any other
        // activity the listener is never called.
        prepareImageSaveFolder();

        Activity activity = HybridCore.getInstance().getCurrentActivity();

        // 1. 生命周期注册相机控制逻辑
        if (activity instanceof PageBaseActivity) {
            // 步骤1：拍照，以随机或固定命名方式存储到缓存目录中；
            File tempFile = new File(LightResourcePathUtils.getGmuCommonFilePath(), this.useRandomFileName ? "IMG_" + System.currentTimeMillis() + "CAPTURE.jpg" : "IMG_CAPTURE.jpg");
            // 用于暂存拍照后裁剪的 uri
            List<Uri> cropList = new ArrayList<>(1);

            // With the fixed name IMG_CAPTURE.jpg, a file from an earlier capture is removed first
            // so old content cannot be returned if the camera writes nothing.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app receives a provider Uri for the cache file and writes its image there
            // through MediaStore.EXTRA_OUTPUT.
            Uri resultFileUri = ImageUtils.filePathToProviderUri(activity, tempFile.getAbsolutePath());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, resultFileUri);
            // The result handler is installed right after launching; it is set on the activity and
            // replaces the activity's handler object with one that closes over this capture's
            // tempFile and cropList.
            activity.startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);

            // 2. 生命周期注册图片裁剪控制逻辑
            ((PageBaseActivity) activity).setIActivityEvent((requestCode, resultCode, data) -> {
                // The same handler runs twice in the crop flow: the camera result stores the crop
                // output Uri in cropList, and the crop result reads it back from index 0.
                if (requestCode == REQUEST_CODE_CAMERA) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Either flag sends the photo to cropping; only when both are false is the
                        // capture returned directly.
                        if (isEditable() || isForceCrop()) {
                            LogUtils.d(TAG, "用户拍照成功，准备打开裁剪图片");

                            // 步骤2：裁剪，记录裁剪输出的 Uri
                            cropList.add(ImageUtils.openCropImageIntent(activity, tempFile.getAbsolutePath(), aspectX, aspectY, REQUEST_CODE_CROP_IMAGE));

                        } else {
                            // The copy into the system album happens before compression, so the
                            // album receives the image as the camera wrote it.
                            if (isSaveToPhotoAlbum()) {
                                LogUtils.d(TAG, "用户拍照成功，准备保存裁剪后的图片到系统相册");
                                //将拍照保存的图片同步到系统相机相册
                                ImageUtils.copyImageToSystemAlbum(activity, tempFile.getAbsolutePath());
                            }

                            // 压缩图片
                            if (isCompressTo1080p()) {
                                LogUtils.d(TAG, "用户拍照成功，压缩图片到 1080p");
                                ImageUtils.compressImageTo1080p(tempFile.getAbsolutePath());
                            }

                            // The returned path is either the absolute cache path or its
                            // light-resource form, chosen by useLightResourcePathForResult.
                            sendSuccessCallback(this.useLightResourcePathForResult ? LightResourcePathUtils.gmuPathToLightResourcePath(tempFile.getAbsolutePath()) : tempFile.getAbsolutePath());
                        }
                    } else {
                        // Any non-OK camera result, cancel included, is reported as
                        // RESULT_CODE_CAPTURE_CANCEL with a null list.
                        LogUtils.d(TAG, "用户取消拍照");
                        if (this.onImagePickerListener != null) {
                            this.onImagePickerListener.onImagePicker(RESULT_CODE_CAPTURE_CANCEL, null);
                        }
                    }
                } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                    // On a successful crop the uncropped capture is deleted, so only the cropped
                    // file remains in the cache folder.
                    if (resultCode == Activity.RESULT_OK) {
                        // 删除拍摄后持久化的图片，避免被和裁剪的搞混了
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }

                        // 裁剪成功,回调
                        // 步骤2中存储图库的 Uri
                        Uri resultUri = cropList.get(0);

                        // The name is fixed as IMG_CROP.jpg, or IMG_<current millis>CROP.jpg with
                        // random names, so repeated crops either overwrite one file or produce
                        // distinct ones.
                        File resultFile = new File(LightResourcePathUtils.getGmuCommonFilePath(), this.useRandomFileName ? "IMG_" + System.currentTimeMillis() + "CROP.jpg" : "IMG_CROP.jpg");

                        // 压缩图片
                        if (isCompressTo1080p()) {
                            // Compression reads straight from the crop output Uri into resultFile;
                            // without it the bytes are copied unchanged.
                            ImageUtils.compressImageTo1080p(resultUri, resultFile.getAbsolutePath());
                        } else {
                            ImageUtils.copyFileFromUri(activity, resultUri, resultFile.getAbsolutePath());
                        }

                        // The crop output Uri lives in the system album; it is removed unless
                        // saveToPhotoAlbum is set, after its content has been copied into
                        // resultFile.
                        if (!isSaveToPhotoAlbum()) {
                            // 不保存的话，删除系统图库中的裁剪图
                            ImageUtils.deleteImageInSystemAlbum(activity, resultUri);
                        }

                        sendSuccessCallback(this.useLightResourcePathForResult ? LightResourcePathUtils.gmuPathToLightResourcePath(resultFile.getAbsolutePath()) : resultFile.getAbsolutePath());
                    } else {
                        // A cancelled or failed crop reports RESULT_CODE_CROP_CANCEL and then
                        // removes any crop output already registered in the system album.
                        LogUtils.d(TAG, "用户取消裁剪图片");
                        if (this.onImagePickerListener != null) {
                            this.onImagePickerListener.onImagePicker(RESULT_CODE_CROP_CANCEL, null);
                        }

                        // Guards the case where no crop Uri was recorded, so get(0) is never
                        // called on an empty list.
                        if (!cropList.isEmpty()) {
                            ImageUtils.deleteImageInSystemAlbum(activity, cropList.get(0));
                        }
                    }
                }
            });
        }
    }

    /**
     * 执行相册操作
     */
    private void handleOpenAlbum() {
        // The album flow needs no activity-result handler: results come back through the listener
        // registered on FirstLoadActivity.
        prepareImageSaveFolder();

        Activity activity = HybridCore.getInstance().getCurrentActivity();

        // The listener is registered before the activity starts, so selections made on that screen
        // reach reportResult below.
        FirstLoadActivity.setListener(albumInterface);
        Intent intent = new Intent(activity, FirstLoadActivity.class);
        // Count limit, aspect ratio and crop flags travel to FirstLoadActivity as intent extras
        // under these keys.
        intent.putExtra("maxCount", selectImageMaxCount);
        intent.putExtra("mAspectX", aspectX);
        intent.putExtra("mAspectY", aspectY);
        intent.putExtra("isCropPhoto", editable);
        intent.putExtra("forceCropPhoto", forceCrop);
        ArrayList<String> sizeTypeList = new ArrayList<>();
        if (sizeType != null) {
            sizeTypeList.addAll(Arrays.asList(sizeType));
        }
        intent.putStringArrayListExtra("sizeTypeList", sizeTypeList);
        activity.startActivity(intent);
    }

    /**
     * Both album callbacks end in reportResult; their boolean only decides whether each picked
     * image is compressed or copied unchanged.
     */
    private FirstLoadActivity.AlbumInterface albumInterface = new FirstLoadActivity.AlbumInterface() {

        @Override
        public void onReceivedSelectedPhotos() {
            // This path always compresses every selected image.
            reportResult(true);
        }

        @Override
        public void onReceivedPickPhotos(boolean hasOriImage) {
            // The flag is inverted: hasOriImage true gives selected false, so images are copied as
            // originals; hasOriImage false compresses them.
            reportResult(!hasOriImage);
        }

        private void reportResult(boolean selected) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so changes made to the shared
            // list during the loop do not break this pass.
            CopyOnWriteArrayList<ImageData> imageList = Bimp.tempSelectBitmap;
            List<String> result = new ArrayList<>();

            for (ImageData imageData : imageList) {
                // The file name is md5 of the image id plus ".image"; for an image with id 42 it
                // is md5("42") + ".image". The same image therefore always maps to the same cache
                // path, and useRandomFileName has no effect here.
                File imageFile = new File(LightResourcePathUtils.getGmuCommonFilePath(), GmuUtils.md5(imageData.getImageId() + "") + ".image");

                // 保存相册中的图片为指定名字，避免和摄像机保存的冲突
                String targetPath = imageFile.getAbsolutePath();

                // true compresses the image to 1080p into targetPath; false copies the original
                // bytes from the image Uri.
                if (selected) {
                    ImageUtils.compressImageTo1080p(imageData.getImageUri(), targetPath);
                } else {
                    ImageUtils.copyFileFromUri(HybridCore.getInstance().getContext(), imageData.getImageUri(), targetPath);
                }

                // The conversion runs only after the file is written, because writing needs the
                // absolute path.
                if (useLightResourcePathForResult) {
                    targetPath = LightResourcePathUtils.gmuPathToLightResourcePath(targetPath);
                }
                result.add(targetPath);
            }

            // An empty selection still reports RESULT_CODE_SUCCESS, with an empty list.
            sendSuccessCallback(result);
        }
    };

    /**
     * 发送成功信息，用户获取了唯一一张图
     *
     * @param imagePath 图片路径
     */
    private void sendSuccessCallback(String imagePath) {
        // Wraps the single camera or crop path so that every success reaches the listener as a
        // list.
        List<String> result = new ArrayList<>(1);
        result.add(imagePath);

        sendSuccessCallback(result);
    }

    /**
     * 发送成功信息，用户获取了图列表
     *
     * @param imagePaths 图片路径列表
     */
    private void sendSuccessCallback(List<String> imagePaths) {
        // With no listener set, results are dropped silently; the images are still written to the
        // cache folder.
        if (onImagePickerListener != null) {
            onImagePickerListener.onImagePicker(RESULT_CODE_SUCCESS, imagePaths);
        }
    }

    @Override
    public String toString() {
        // Used by show() to log the configuration; useLightResourcePathForResult is not part of
        // this text.
        return "ImagePicker{" +
                "isShowCamera=" + isShowCamera +
                ", isShowAlbum=" + isShowAlbum +
                ", editable=" + editable +
                ", forceCrop=" + forceCrop +
                ", saveToPhotoAlbum=" + saveToPhotoAlbum +
                ", compressTo1080p=" + compressTo1080p +
                ", aspectX=" + aspectX +
                ", aspectY=" + aspectY +
                ", selectImageMaxCount=" + selectImageMaxCount +
                ", sizeType=" + Arrays.toString(sizeType) +
                ", useRandomFileName=" + useRandomFileName +
                '}';
    }

    /**
     * 图片选择回调
     */
    public interface OnImagePickerListener {
        /**
         * 图片选择回调
         *
         * @param resultCode {@link ImagePicker#RESULT_CODE_SUCCESS} 或其他
         * @param result     {@link ImagePicker#RESULT_CODE_SUCCESS} 为图片路径集合；其他为null
         */
        void onImagePicker(int resultCode, List<String> result);
    }

    /**
     * 获取 ImagePicker 构造器
     *
     * @return ImagePicker.Builder
     */
    public static Builder builder() {
        // Every call returns a new Builder holding its own new ImagePicker.
        return new Builder();
    }

    /**
     * Each setter writes straight into the single ImagePicker created with the Builder. build()
     * returns that same instance, so Builder calls made after build() still change the returned
     * picker.
     */
    public static class Builder {
        private ImagePicker imagePicker = new ImagePicker();

        public Builder showCamera(boolean isShowCamera) {
            this.imagePicker.isShowCamera = isShowCamera;
            return this;
        }

        public Builder showAlbum(boolean isShowAlbum) {
            this.imagePicker.isShowAlbum = isShowAlbum;
            return this;
        }

        public Builder editable(boolean editable) {
            this.imagePicker.editable = editable;
            return this;
        }

        public Builder forceCrop(boolean forceCrop) {
            this.imagePicker.forceCrop = forceCrop;
            return this;
        }


        /**
         * There is no setter for this flag in the fluent example in the class comment, but it is
         * applied the same way as the others.
         */
        public Builder saveToPhotoAlbum(boolean saveToPhotoAlbum) {
            this.imagePicker.saveToPhotoAlbum = saveToPhotoAlbum;
            return this;
        }


        public Builder aspectX(int aspectX) {
            this.imagePicker.aspectX = aspectX;
            return this;
        }

        public Builder aspectY(int aspectY) {
            this.imagePicker.aspectY = aspectY;
            return this;
        }

        /**
         * The array is stored as given; passing null makes the album receive an empty size list.
         */
        public Builder sizeType(String[] sizeType) {
            this.imagePicker.sizeType = sizeType;
            return this;
        }

        public Builder maxCount(int selectImageMaxCount) {
            // Values outside 1 to 9 are ignored and the previous value is kept; for example,
            // maxCount(12) after no other call leaves the default of 9.
            if (selectImageMaxCount >= 1 && selectImageMaxCount <= 9) {
                this.imagePicker.selectImageMaxCount = selectImageMaxCount;
            }
            return this;
        }

        /**
         * This flag can only be turned on here; it affects the camera and crop file names only,
         * not album copies.
         */
        public Builder useRandomFileName() {
            this.imagePicker.useRandomFileName = true;
            return this;
        }

        /**
         * This is also on-only; nothing in the class can turn it off again.
         */
        public Builder useLightResourcePathForResult() {
            this.imagePicker.useLightResourcePathForResult = true;
            return this;
        }

        /**
         * Compression applies to the camera result or the crop result; album compression is
         * decided by the album callbacks instead.
         */
        public Builder compressTo1080p() {
            this.imagePicker.compressTo1080p = true;
            return this;
        }

        public Builder setOnImagePickerListener(OnImagePickerListener onImagePickerListener) {
            this.imagePicker.onImagePickerListener = onImagePickerListener;
            return this;
        }

        public ImagePicker build() {
            return this.imagePicker;
        }

        /**
         * This shortcut shows the picker without calling build(), using the same underlying
         * instance.
         */
        public void show(Context context) {
            this.imagePicker.show(context);
        }
    }
}
