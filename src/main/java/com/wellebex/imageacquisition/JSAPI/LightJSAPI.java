/*
 * Bridges JavaScript calls from hybrid pages to native image work: saving, picking, capturing,
 * previewing, measuring, compressing and watermarking. Instance methods validate a JSONObject of
 * parameters, then hand the work to picker, camera, compression or watermark helpers, or open a
 * preview page. The static send methods turn already picked or captured images into JSON results.
 * Every outcome goes back as a success object or a coded failure through an IPluginCallback.
 * setPluginCallback stores that callback in a static field shared by all instances, so it must run
 * first; while it is null, most paths report nothing.
 */
package com.wellebex.imageacquisition.JSAPI;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.Base64Utils;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.JSONUtil;
import com.wellebex.gmubase.utils.JsApiParamsCheckUtil;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.permission.PermissionBean;
import com.wellebex.gmubase.utils.permission.PermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.ImageSaveManager;
import com.wellebex.imageacquisition.dao.ImageAcquisition;
import com.wellebex.imageacquisition.mutilimagechoose.ImagePicker;
import com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils;
import com.wellebex.imageacquisition.mutilimagechoose.activity.CustomCameraXActivity;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageBean;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageData;
import com.wellebex.imageacquisition.watermark.IWaterMarkCallBack;
import com.wellebex.imageacquisition.watermark.WaterMarkManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Light类型的GMU相关API
 */
public class LightJSAPI {

    /**
     * Log tag, used only by the LogUtils.e calls in the custom camera path.
     */
    private static final String TAG = "ImageGmuLightJSAPI";

    /**
     * Shared by every instance and every static send method. It holds the callback from the latest
     * setPluginCallback call on any instance, and stays null until such a call is made.
     */
    private static IPluginCallback mPluginCallback = null;

    /**
     * Per-instance copy of the callback, read only by getImageInfo and its async callbacks. That
     * method keeps reporting to this instance's callback even if another instance later replaces
     * the static one.
     */
    private IPluginCallback mNonstaticPluginCallback = null;

    public void setPluginCallback(IPluginCallback callback) {
        // One chained assignment sets both fields; passing null also clears the shared static
        // callback, which silences every static result path.
        mNonstaticPluginCallback = mPluginCallback = callback;
    }

    /**
     * @param param 回调参数，支持的参数如下表所示：<br/>
     *              <table border=1px>
     *              <tr align="left"><th>参数名</th><th>类型</th><th>默认值</th><th>是否必须</th><th>说明</th></tr>
     *              <tr align="left"><td>image</td><td>string</td><td>-</td><td>是</td><td>形如LightResource://***.jpg这样的字符串</td></tr>
     *              </table>
     */
    public void save(JSONObject param) {

        // The helper receives the callback so it can report a missing or invalid image itself;
        // when it returns false, nothing more happens here.
        if (!JsApiParamsCheckUtil.checkStringParams(param, mPluginCallback,
                "image")) {
            return;
        }

        // The value is trimmed and passed on unchanged, along with the current activity.
        // ImageSaveManager interprets it and reports the outcome through the same callback.
        String imageBase64 = param.optString("image").trim();
        Activity currentActivity = HybridCore.getInstance().getPageManager()
                .getCurrentActivity();
        ImageSaveManager.saveImageToGallery(currentActivity, imageBase64,
                mPluginCallback);

    }

    /**
     * 申请读写权限后打开拍照/选图菜单，可对图片设置裁剪
     *
     * @param param 回调参数，支持的参数如下表所示：<br/>
     *              <table border=1px>
     *              <tr align="left"><th>参数名</th><th>类型</th><th>默认值</th><th>是否必须</th><th>说明</th></tr>
     *              <tr align="left"><td>maxCount</td><td>number</td><td>-</td><td>否</td><td>最大可以选择的相片数量</td></tr>
     *              <tr align="left"><td>aspectXY</td><td>string</td><td>-</td><td>否</td><td>裁剪的宽高比xy(前面为x宽，后面为y高)</td></tr>
     *              <tr align="left"><td>cropPhoto</td><td>booleen</td><td>true</td><td>否</td><td>设置是否裁剪图片</td></tr>
     *              <tr align="left"><td>imagePickType</td><td>string</td><td>空</td><td>否</td><td>拍照的类型，如”camera”</td></tr>
     *              <tr align="left"><td>maxWidth</td><td>number</td><td>-</td>
     *              <td>否</td><td>返回图片的最大宽度，仅在裁剪时生效</td></tr>
     *              <tr align="left"><td>save</td><td>boolean</td><td>-</td><td>否</td><td>是否保存照片到系统相册</td></tr>
     *              </table>
     */
    @Deprecated
    public void chooseImage(final JSONObject param) {
        // Both storage permissions are requested before anything else, and the menu is built only
        // inside the permission callback. A denial therefore ends with code 10005 and no menu.
        PermissionUtils.requestPermission(HybridCore.getInstance().getPageManager().getCurrentActivity(), new PermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), new PermissionCallback() {
            @Override public void onPermissionResult(int status) {
                if (status != PermissionBean.PERMISSION_GRANTED) {
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10005", "无权限访问:未获取读写权限！");
                    }
                    return;
                }

                // Posting to the main looper runs the menu setup on the UI thread, whichever
                // thread delivered the permission result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh acquisition helper is made on every call. Each option below is
                        // applied only when its key exists; otherwise the helper's own defaults
                        // stand.
                        @SuppressWarnings("deprecation") ImageAcquisition mImageAcquisitionUtil = new ImageAcquisition(null);

                        if (param != null && param.has("aspectXY")) {
                            try {
                                String aspectXY = param.getString("aspectXY");
                                // aspectXY is split at the first colon: "4:3" gives i = 1 and
                                // setAspect(4, 3). A leading colon (i == 0) or no colon (i == -1)
                                // skips the call. Non-numeric halves are logged and ignored.
                                int i = aspectXY.indexOf(":");
                                if (i > 0) {
                                    mImageAcquisitionUtil.setAspect(
                                            Integer.parseInt(aspectXY.substring(0, i)),
                                            Integer.parseInt(aspectXY.substring(i + 1)));
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (param != null && param.has("save")) {
                            try {
                                // getBoolean also accepts the strings "true" and "false"; any
                                // other value is logged and leaves the helper's save setting
                                // untouched.
                                boolean isSave = param.getBoolean("save");
                                mImageAcquisitionUtil.setSaveImage(isSave);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Cropping defaults to on, and this local copy matters because maxWidth
                        // below applies only while cropping. For example, cropPhoto false with
                        // maxWidth 800 leaves the side length unset.
                        boolean cropPhoto = true;
                        if (param != null && param.has("cropPhoto")) {
                            try {
                                cropPhoto = param.getBoolean("cropPhoto");

                                mImageAcquisitionUtil.setCropPhote(cropPhoto);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (cropPhoto && (param != null && param.has("maxWidth"))) {
                            try {
                                int maxSideLength = param.getInt("maxWidth");

                                mImageAcquisitionUtil.setMaxSideLength(maxSideLength);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (param != null && param.has("maxCount")) {
                            try {
                                int maxcount = param.getInt("maxCount");
                                // A negative count is ignored and the helper's default kept; zero
                                // is passed through as is.
                                if (maxcount >= 0) {
                                    mImageAcquisitionUtil.setMaxCount(maxcount);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // optString returns an empty string for a missing key, so imagePickType
                        // stays null only when param itself is null.
                        String imagePickType = null;
                        if (param != null) {
                            imagePickType = param.optString("imagePickType");
                        }
                        mImageAcquisitionUtil.showPhotoMenu(HybridCore.getInstance().getPageManager().getCurrentActivity(), imagePickType);
                    }
                });
            }
        });
    }

    /**
     * 此API提供图片浏览功能
     *
     * @param params 见API说明文档
     */
    public void imagePreview(final JSONObject params) {

        // All validation and the page opening run later on the main looper, so every error is
        // reported asynchronously, after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean isImagesInArray = false;
                if (params != null && params.has("images")) {
                    String imagesStr = params.optString("images");
                    // optString renders a JSONArray as its JSON text, so this bracket test accepts
                    // a real array. A plain string that only looks like an array passes here but
                    // makes getJSONArray below throw, which ends in the 10004 catch.
                    if (imagesStr.startsWith("[") && imagesStr.endsWith("]")) {
                        isImagesInArray = true;
                    }
                }
                if (!isImagesInArray) {
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[images]");
                    }
                    return;
                }
                try {
                    // Everything in this block depends on a callback being set; without one,
                    // neither errors are sent nor is the preview page opened.
                    if (mPluginCallback != null) {

                        // The array's serialized form is compared, so only an array with no
                        // elements counts as empty.
                        if ("[]".equals(params.getJSONArray("images").toString())) {
                            mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确：[images不能为空]");
                        } else {
                            if (params.has("selectedIndex")) {
                                // isNumeric accepts digits only, so a negative value like "-1"
                                // fails here and gets the format message rather than the range
                                // message. The empty string is excluded first because the digit
                                // pattern also matches it.
                                if (!"".equals(params.optString("selectedIndex")) && isNumeric(params.optString("selectedIndex"))) {
                                    // Valid indexes run from 0 to length - 1, so with three images
                                    // "3" is rejected. A digit string too large for an int makes
                                    // parseInt throw, which ends in the 10004 catch.
                                    if (Integer.parseInt(params.optString("selectedIndex")) > (params.getJSONArray("images").length() - 1) || Integer.parseInt(params.optString("selectedIndex")) < 0) {
                                        //显示图片index下标超出图片数组长度或者小于零
                                        if (mPluginCallback != null) {
                                            mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[selectedIndex要在范围内]");
                                        }
                                    } else {

                                        openGallyPage(params);
                                    }
                                } else {
                                    if (mPluginCallback != null) {
                                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[selectedIndex须为字符串或整数类型的数字,且要从0开始]");
                                    }
                                }
                            } else {
                                // Without selectedIndex no index check is made, and the full
                                // params are forwarded unchanged to the preview page.
                                openGallyPage(params);
                            }
                        }
                    }

                } catch (Exception e) {
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
                    }
                }

            }
        });

    }

    /**
     * 发送base64的图片
     *
     * @param bmp            压缩的图片
     * @param srcWididth     图片的最大宽度
     * @param srcHeight      图片的最大高度
     * @param isArray        是否将图片数据存储到数组中
     * @param isDeleteSrcImg 是否删除临时图片文件
     */
    public static void sendBitmapResult(Bitmap bmp, int srcWididth, int srcHeight, boolean isArray, boolean isDeleteSrcImg) {
        // With no callback the method returns before encoding, so no temporary file is written
        // either.
        if (mPluginCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject;

            JSONArray jsonArray;
            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
            // Resizing needs a positive srcWididth, a bitmap that exceeds either bound, and a
            // shorter side above 1080. With bounds 1080x1920, a 4000x3000 image is resized to
            // 1440x1080. A 2000x1000 image also exceeds the width, but its shorter side is 1000,
            // so it is only recompressed.
            if (srcWididth > 0 && (bmp.getWidth() > srcWididth || bmp.getHeight() > srcHeight)) {// 图片超出最大宽高时按比例缩小
                if (bmp.getWidth() >= bmp.getHeight() && bmp.getHeight() > 1080) {
                    bmp = getResizeBmp(bmp, srcWididth, srcHeight);
                    // Every branch ends in JPEG at quality 70, so the output is JPEG whatever the
                    // source format; the branches differ only in pixel size.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                } else if (bmp.getWidth() <= bmp.getHeight() && bmp.getWidth() > 1080) {
                    bmp = getResizeBmp(bmp, srcWididth, srcHeight);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                } else {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                }
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
            }
            byte[] imagebyte = bitmapStream.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, and the string sent to JavaScript
            // keeps them.
            String temp = new String(Base64.encode(imagebyte,
                    Base64.DEFAULT));
            // The encoded text is decoded back into a fixed file under the external storage root,
            // and that file's length becomes imageSize. Each call overwrites the same file.
            Base64Utils
                    .decodeToFile(
                            Environment.getExternalStorageDirectory()
                                    + "/temp.fpg", temp);
            String path = Environment.getExternalStorageDirectory()
                    + "/temp.fpg";
            File f = new File(path);
            jsonObject = new JSONObject();
            jsonArray = new JSONArray();
            // imageSize is always a one-element array holding the byte count of the JPEG, not of
            // the Base64 text.
            jsonArray.put(f.length());
            jsonObject.put("imageSize", jsonArray);
            // isArray chooses the response shape: a one-element imageBase64 array, matching the
            // multi-select result, or a plain result string.
            if (isArray) {
                JSONArray jsonArray2 = new JSONArray();
                jsonArray2.put(temp);
                jsonObject.put("imageBase64", jsonArray2);
            } else {
                jsonObject.put("result", temp);
            }
            // Only the fixed temporary file is removed here, through deleteExternImageFile; the
            // caller's bitmap and any source image are left alone.
            if (isDeleteSrcImg) {
                File file = new File(f.getCanonicalPath());
                if (file.exists()) {
                    deleteExternImageFile(f.getCanonicalPath());
                }
            }

            mPluginCallback.sendSuccessInfoJavascript(jsonObject);

            bitmapStream.close();
        } catch (Exception e) {
            // Any failure on the way, including a null bmp throwing at getWidth, is reported as
            // 10004 with the exception message.
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reports an image that is already encoded: size goes as a string into a one-element imageSize
     * array, temp goes into result, and no file is touched.
     */
    public static void sendBitmapResult(String size, String temp) {
        if (mPluginCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(size);
            jsonObject.put("imageSize", jsonArray);
            jsonObject.put("result", temp);

            mPluginCallback.sendSuccessInfoJavascript(jsonObject);
        } catch (Exception e) {
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Single-image shorthand that always uses the plain result shape, because isArray is false.
     */
    public static void sendBitmapResult(Bitmap bmp, int srcWididth, int srcHeight, boolean isDeleteSrcImg) {
        sendBitmapResult(bmp, srcWididth, srcHeight, false, isDeleteSrcImg);
    }

    /**
     * 拍照图片的回调处理
     *
     * @param fileUrl        图片文件路径
     * @param isDeleteSrcImg 是否删除源文件
     */
    public static void sendFileResult(String fileUrl, boolean isDeleteSrcImg) {
        // With no callback nothing is read. With a null fileUrl the try block sends nothing,
        // neither success nor failure.
        if (mPluginCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject;

            JSONArray jsonArray;
            if (fileUrl != null) {

                File f = new File(fileUrl);
                FileInputStream fis = new FileInputStream(f);
                // The whole file is loaded into memory in one read call, into a buffer sized from
                // File.length(). It is then Base64-encoded as is, without any recompression.
                byte[] bytes = new byte[(int) f.length()];
                fis.read(bytes);
                fis.close();
                String temp = new String(Base64.encode(bytes, Base64.DEFAULT));
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                jsonArray.put(f.length());
                jsonObject.put("imageSize", jsonArray);
                jsonObject.put("result", temp);

                // The source is deleted only after encoding, and the canonical path is passed so
                // that the media-store lookup compares a resolved path.
                if (isDeleteSrcImg) {
                    File file = new File(f.getCanonicalPath());
                    if (file.exists()) {
                        deleteExternImageFile(f.getCanonicalPath());
                    }
                }

                mPluginCallback.sendSuccessInfoJavascript(jsonObject);
            }
        } catch (Exception e) {
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Scales a bitmap to fit inside width x height, exchanging the two bounds when the input is
     * landscape. Example: 4000x3000 with 1080x1920 becomes bounds 1920x1080, scale = min(0.48,
     * 0.36) = 0.36, result 1440x1080. A scale above 1 enlarges the image, a dimension that
     * truncates to 0 is raised to 1, and when the scale is exactly 1 the same object is returned.
     */
    private static Bitmap getResizeBmp(Bitmap bitmap, int width, int height) {
        // 获取这个图片的宽和高
        if (bitmap != null) {

            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            Bitmap rsBitmap = bitmap;

            // 计算缩放比例
            // 横图时交换目标宽高
            if (bmpWidth > bmpHeight) {
                int temp = width;
                width = height;
                height = temp;
            }
            float scale = Math.min(width / (bmpWidth * 1.0f), height / (bmpHeight * 1.0f));
            if (scale != 1.0f) {
                int resizeWidth = (int) (bmpWidth * scale);
                int resizeHeight = (int) (bmpHeight * scale);
                rsBitmap = Bitmap.createScaledBitmap(rsBitmap, resizeWidth > 0 ? resizeWidth : 1, resizeHeight > 0 ? resizeHeight : 1, true);
            }
            return rsBitmap;
        }
        return bitmap;
    }

    /**
     * Encodes every selected image, in list order, into imageBase64, with matching imageSize
     * entries, and sends them in one success message. A single undecodable image fails the whole
     * batch. Unlike the other senders, the encoding runs even when no callback is set.
     */
    public static void sendMultiSelectedPhotosResult(CopyOnWriteArrayList<ImageData> selectList, int maxWidth, int maxHeight) {
        Bitmap bmp;

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            JSONArray array1 = new JSONArray();
            JSONArray array2 = new JSONArray();

            for (int j = 0; j < selectList.size(); j++) {
                // try-with-resources closes the stream even when decoding fails. decodeStream
                // returns null for data it cannot read, which the next check turns into an
                // IOException.
                try (InputStream in = HybridCore.getInstance().getCurrentActivity()
                        .getContentResolver().openInputStream(selectList.get(j).getImageUri())) {
                    bmp = BitmapFactory.decodeStream(in);
                }
                if (bmp == null) {
                    throw new IOException("图片无法解码");
                }

                ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                // Same resize rule as sendBitmapResult, with maxWidth and maxHeight as the bounds,
                // and the same JPEG quality of 70 in every branch.
                if (maxWidth > 0 && (bmp.getWidth() > maxWidth || bmp.getHeight() > maxHeight)) {// 图片超出最大宽高时按比例缩小
                    if (bmp.getWidth() >= bmp.getHeight() && bmp.getHeight() > 1080) {
                        bmp = getResizeBmp(bmp, maxWidth, maxHeight);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                    } else if (bmp.getWidth() <= bmp.getHeight() && bmp.getWidth() > 1080) {
                        bmp = getResizeBmp(bmp, maxWidth, maxHeight);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                    } else {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                    }
                } else {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                }
                byte[] imagebyte = bitmapStream.toByteArray();
                String temp = new String(Base64.encode(imagebyte,
                        Base64.DEFAULT));
                // This is the same fixed temporary file as in sendBitmapResult, overwritten for
                // each image. Its length is read right after writing, so each size entry belongs
                // to the current image.
                Base64Utils
                        .decodeToFile(
                                Environment.getExternalStorageDirectory()
                                        + "/temp.fpg", temp);
                String path = Environment.getExternalStorageDirectory()
                        + "/temp.fpg";
                File f = new File(path);

                array2.put(f.length());
                array1.put(temp);
                // The decoded, possibly resized bitmap is recycled once encoded; the list entries
                // themselves are left untouched until the end.
                bmp.recycle();
            }
            jsonObject.put("imageSize", array2);
            jsonObject.put("imageBase64", array1);
            // On success the list is cleared only when a result was delivered; on failure it is
            // cleared unconditionally, so the caller's selection never survives an error.
            if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript(jsonObject);
                selectList.clear();
            }

        } catch (Exception e) {

            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
            selectList.clear();
            e.printStackTrace();
        }
    }

    /**
     * Matches the whole string against zero or more ASCII digits: "12" and "" pass, while "-1",
     * "1.5" and " 3" fail. A null string makes matcher throw.
     */
    public boolean isNumeric(String string) {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(string);
        return m.matches();
    }

    /**
     * customcamera是相机的接口，可以自定义相机的背景，相机的SurfaceView的宽和长宽比
     *
     * @param param 参数，见API文档
     */
    public void customcamera(JSONObject param) {
        // Public entry point; all the work happens asynchronously in requestCustomCamera.
        requestCustomCamera(param);
    }

    private void requestCustomCamera(final JSONObject param) {
        // Runs on the main looper. A null param is reported as 10001 with the same [count] text
        // that oldpicker uses.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {


                try {
                    if (param != null) {

                        HashMap<String, Double> cropparam = new HashMap<>();//设置surfaceView的裁切参数
                        if (param.has("cameraBgImage")) {
                            // cameraBgImage must be a JSON string; any other type is rejected
                            // before the ratios are read.
                            Object cameraBgImage = param.get("cameraBgImage");
                            if (!(cameraBgImage instanceof String)) {
                                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:", "cameraBgImage必须为String");
                                return;
                            }
                            String bgpath = (String) cameraBgImage;
                            // 0.8 and 1.0 are passed to JSONUtil as the defaults for the two
                            // ratios.
                            double swRation = JSONUtil.getJsonDataWithDefault(param, "cameraSWRatio", 0.8d);
                            double aspectRatio = JSONUtil.getJsonDataWithDefault(param, "cameraAspectRatio", 1.0d);
                            // swRation must lie strictly between 0 and 1: 0.8 passes, 0 and 1.0
                            // fail. The negated form also rejects NaN.
                            if (!(swRation > 0 && swRation < 1)) {
                                if (mPluginCallback != null) {
                                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:", "cameraSWRatio要在(0,1)之内");
                                }
                                return;
                            }
                            cropparam.put("swRation", swRation);
                            // aspectRatio only has to be positive, so values above 1 are accepted.
                            if (!(aspectRatio > 0)) {
                                if (mPluginCallback != null) {
                                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:", "cameraAspectRatio必须大于0");
                                }
                                return;
                            }
                            cropparam.put("aspectRatio", aspectRatio);


                            // Below API 21 the older ImageAcquisition flow is used: camera only,
                            // no crop and the compressed size type, with the ratios and background
                            // path passed through setCameraParam.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                ImageAcquisition aUtil = new ImageAcquisition(null);

                                aUtil.setCropPhote(false);

                                aUtil.setCameraParam(true, cropparam, bgpath);
                                ArrayList<String> selectedImageType = new ArrayList<>();
                                selectedImageType.add("compressed");
                                aUtil.setSizeTypeList(selectedImageType);
                                ArrayList<String> sourceTypeList = new ArrayList<>();
                                sourceTypeList.add("camera");
                                aUtil.showPickPhotoMenu(HybridCore.getInstance().getPageManager().getCurrentActivity(), sourceTypeList);
                            } else {
                                // The result handler is attached to the activity itself, so only a
                                // PageBaseActivity can host the camera. For any other activity
                                // nothing is launched and nothing is reported.
                                Activity currentActivity = HybridCore.getInstance().getCurrentActivity();
                                if (currentActivity instanceof PageBaseActivity) {
                                    Intent intent = new Intent(currentActivity, CustomCameraXActivity.class);
                                    // The output location is generated before launch as a
                                    // LightResource path. The camera activity receives its
                                    // common-path form, while the handler below returns the
                                    // LightResource form.
                                    String resourcePath = LightResourcePathUtils.generateGmuLightResourcePath("IMG_CAPTURE", ".image");
                                    try{
                                        intent.putExtra("swRation", swRation);
                                        intent.putExtra("aspectRatio", aspectRatio);
                                        intent.putExtra("bgPath", bgpath);
                                        intent.putExtra("outpath", LightResourcePathUtils.lightResourceToGmuCommonPath(resourcePath));
                                    }catch (Exception e){
                                        LogUtils.e(TAG,"customCamera intent put error",e);
                                    }
                                    ((PageBaseActivity) currentActivity).setIActivityEvent((requestCode,resultCode,data) -> {
                                        if(requestCode == 10001) {
                                            if(resultCode == Activity.RESULT_OK){
                                                if(mPluginCallback != null){
                                                    JSONObject jsonObject = new JSONObject();
                                                    JSONArray array1 = new JSONArray();
                                                    array1.put(resourcePath);

                                                    JSONArray array2 = new JSONArray();
                                                    // The size is the length of the file the camera
                                                    // wrote to the output path; it is 0 if no file
                                                    // exists there.
                                                    array2.put(new File(LightResourcePathUtils.lightResourceToGmuCommonPath(resourcePath)).length());

                                                    try{
                                                        jsonObject.put("resourcePaths",array1);
                                                        jsonObject.put("sizes", array2);
                                                    }catch (JSONException e1){
                                                        LogUtils.e(TAG,"customCamera result json",e1);
                                                    }

                                                    mPluginCallback.sendSuccessInfoJavascript(jsonObject);

                                                }
                                            }else{
                                                // Any result other than RESULT_OK, including
                                                // cancellation, is reported as 10004 with the 拍照失败
                                                // detail.
                                                if(mPluginCallback != null){
                                                    mPluginCallback.sendFailInfoJavascript(null,"10004","API内部错误:","拍照失败");
                                                }
                                            }
                                        }
                                    });
                                    currentActivity.startActivityForResult(intent,10001);

                                }
                            }


                        } else {
                            if (mPluginCallback != null) {
                                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:", "cameraBgImage必须非空");
                            }

                        }
                    } else {
                        if (mPluginCallback != null) {
                            mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[count]");
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Copies the file at fileUrl into the common file area and reports the returned resource path
     * with the stored size. A null fileUrl sends nothing.
     */
    public static void sendPickerFileResult(String fileUrl, boolean isDeleteSrcImg) {
        if (mPluginCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject;

            JSONArray jsonArray;
            JSONArray jsonArray1;
            if (fileUrl != null) {

                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                jsonArray1 = new JSONArray();
                String resourcePath = GmuUtils.saveToCommonFileData(fileUrl, "image");

                // The source is deleted after the copy, so the size below is read from the copy
                // rather than from the removed file.
                if (isDeleteSrcImg) {
                    deleteExternImageFile(fileUrl);
                }
                jsonArray.put(resourcePath);
                jsonArray1.put(new File(GmuUtils.getCommonFilePath(resourcePath)).length());
                jsonObject.put("resourcePaths", jsonArray);
                jsonObject.put("sizes", jsonArray1);

                mPluginCallback.sendSuccessInfoJavascript(jsonObject);
            }
        } catch (Exception e) {
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * @param param 回调参数，支持的参数如下表所示：<br/>
     *              <table border=1px>
     *              <tr align="left"><th>参数名</th><th>类型</th><th>默认值</th><th>是否必须</th><th>说明</th></tr>
     *              <tr align="left"><td>src</td><td>string</td><td>空</td><td>是</td><td>形如LightResource://***.jpg这样的图片路径</td></tr>
     *              </table>
     */
    public void getImageInfo(JSONObject param) {
        // A null param, a missing src or an explicit JSON null each get 10001 before any type
        // check.
        if (param == null || !param.has("src") || param.opt("src") == JSONObject.NULL) {
            if (mNonstaticPluginCallback != null) {
                mNonstaticPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[src]");
            }
            return;
        }
        Object images = param.opt("src");
        // A non-string or whitespace-only src gets 10002; the string passed on afterwards is the
        // untrimmed one.
        if (!(images instanceof String) || param.optString("src").trim().length() <= 0) {

            if (mNonstaticPluginCallback != null) {
                mNonstaticPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[src]");
            }
            return;
        }
        // This ImageUtils is the one from the multi-image chooser package, not the utils one used
        // by compress. Its result object, or its code and message, is forwarded unchanged through
        // the instance callback.
        ImageUtils.getImageInfo(param.optString("src"), new ImageUtils.ImageInfoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (mNonstaticPluginCallback != null) {
                    mNonstaticPluginCallback.sendSuccessInfoJavascript(result);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mNonstaticPluginCallback != null) {
                    mNonstaticPluginCallback.sendFailInfoJavascript(null, code, msg);
                }
            }
        });

    }

    /**
     * 拍照图片的回调处理
     *
     * @param bmp            压缩的图片
     * @param srcWididth     图片的最大宽度
     * @param srcHeight      图片的最大高度
     * @param fileUrl        拍照的图片文件路径
     * @param isDeleteSrcImg 是否删除源文件
     */
    public static void sendCameraPhotoResult(Bitmap bmp, int srcWididth, int srcHeight, String fileUrl, boolean isDeleteSrcImg) {
        // Recompresses the captured bitmap with the same resize rule as sendBitmapResult. The JPEG
        // bytes are stored through saveToCommonFileData together with fileUrl, and the original
        // capture file is then deleted if asked.
        if (mPluginCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject;

            JSONArray jsonArray;
            JSONArray jsonArray1;

            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
            if (srcWididth > 0 && (bmp.getWidth() > srcWididth || bmp.getHeight() > srcHeight)) {// 图片超出最大宽高时按比例缩小
                if (bmp.getWidth() >= bmp.getHeight() && bmp.getHeight() > 1080) {
                    bmp = getResizeBmp(bmp, srcWididth, srcHeight);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                } else if (bmp.getWidth() <= bmp.getHeight() && bmp.getWidth() > 1080) {
                    bmp = getResizeBmp(bmp, srcWididth, srcHeight);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                } else {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                }
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
            }
            byte[] imagebyte = bitmapStream.toByteArray();
            // What gets stored is the compressed bytes from this stream; fileUrl is passed
            // alongside them, and its file is not read here.
            ByteArrayInputStream bais = new ByteArrayInputStream(imagebyte);
            jsonObject = new JSONObject();
            jsonArray = new JSONArray();
            jsonArray1 = new JSONArray();

            String resourcePath = GmuUtils.saveToCommonFileData(fileUrl, "image", bais);
            if (isDeleteSrcImg) {
                deleteExternImageFile(fileUrl);
            }
            jsonArray.put(resourcePath);
            jsonArray1.put(new File(GmuUtils.getCommonFilePath(resourcePath)).length());
            jsonObject.put("resourcePaths", jsonArray);
            jsonObject.put("sizes", jsonArray1);
            mPluginCallback.sendSuccessInfoJavascript(jsonObject);

            bitmapStream.close();
        } catch (Exception e) {
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 删除图片文件及其在系统媒体库中的记录
     *
     * @param path 图片文件路径
     */
    private static void deleteExternImageFile(String path) {
        // Deletes media-store rows whose DATA column equals the exact path. Only when no row
        // matched is File.delete called on the file directly. The callers that build this path
        // from a File pass its canonical form.
        File file = new File(path);
        if (file != null && file.exists()) {
            ContentResolver mContentResolver = HybridCore.getInstance().getContext().getContentResolver();
            int count = mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
            if (count <= 0 && file.delete()) {
                file.deleteOnExit();
            }
        }

    }


    /**
     * 从系统相册中选择图片
     *
     * @param selectList 选中的图片列表
     * 成功时回调：'resourcePaths'图片资源路径；'sizes'图片大小。
     */
    public static void sendPickPhotoResult(CopyOnWriteArrayList<ImageData> selectList, int maxWidth, int maxHeight, boolean uselightresourcepath) {
        // Two modes, chosen by uselightresourcepath: store each file as is after fixing its
        // rotation, or recompress every image except GIFs before storing. Both fill parallel
        // resourcePaths and sizes arrays, and any exception fails the whole batch with 10004.
        Bitmap bmp;

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array1 = new JSONArray();
            JSONArray array2 = new JSONArray();
            if (uselightresourcepath) {
                for (int j = 0; j < selectList.size(); j++) {

                    // Each content URI is resolved to a file path, because the rotation fix and
                    // the copy both work on files.
                    String filepath = ImageBean.getRealPathFromUri(HybridCore.getInstance().getContext(), selectList.get(j).getImageUri());

                    // When getBitmapDegree reports a nonzero angle, the image is rotated and
                    // written back over the original file at JPEG quality 100, before it is
                    // copied.
                    int degree = ImageAcquisition.getBitmapDegree(filepath);
                    if (degree != 0) {
                        Bitmap rotateBitmap = ImageAcquisition.rotateBitmapByDegree(BitmapFactory.decodeFile(filepath), degree);
                        if (rotateBitmap != null) {
                            try (FileOutputStream out = new FileOutputStream(filepath)) {
                                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            }
                        }
                    }
                    String resourcePath = GmuUtils.saveToCommonFileData(filepath, "image");
                    array1.put(resourcePath);
                    array2.put(new File(GmuUtils.getCommonFilePath(resourcePath)).length());
                }
                jsonObject.put("resourcePaths", array1);
                jsonObject.put("sizes", array2);
            } else {
                // inJustDecodeBounds reads only the header and fills outMimeType without
                // allocating pixels; the same options object is reused for every file.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                for (int j = 0; j < selectList.size(); j++) {

                    String filepath = ImageBean.getRealPathFromUri(HybridCore.getInstance().getContext(), selectList.get(j).getImageUri());


                    BitmapFactory.decodeFile(filepath, options);
                    // substring(6) drops the "image/" prefix, so "image/png" gives "png". A null
                    // outMimeType makes substring throw and fails the batch. An empty remainder
                    // skips the image without adding any entry.
                    String type = options.outMimeType.substring(6);
                    ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                    if (!TextUtils.isEmpty(type)) {
                        // GIFs are copied unchanged, skipping the decode and JPEG recompression
                        // that every other type goes through.
                        if ("gif".equals(type)) {
                            String resourcePath = GmuUtils.saveToCommonFileData(filepath, "image");
                            array1.put(resourcePath);
                            array2.put(new File(GmuUtils.getCommonFilePath(resourcePath)).length());
                            jsonObject.put("resourcePaths", array1);
                            jsonObject.put("sizes", array2);
                            continue;
                        } else {
                            try (InputStream in = HybridCore.getInstance().getCurrentActivity()
                                    .getContentResolver().openInputStream(selectList.get(j).getImageUri())) {
                                bmp = BitmapFactory.decodeStream(in);
                            }
                            if (bmp == null) {
                                throw new IOException("图片无法解码");
                            }

                            // Same resize rule as sendBitmapResult, with maxWidth and maxHeight as
                            // the bounds.
                            if (maxWidth > 0 && (bmp.getWidth() > maxWidth || bmp.getHeight() > maxHeight)) {// 图片超出最大宽高时按比例缩小
                                if (bmp.getWidth() >= bmp.getHeight() && bmp.getHeight() > 1080) {
                                    bmp = getResizeBmp(bmp, maxWidth, maxHeight);
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                                } else if (bmp.getWidth() <= bmp.getHeight() && bmp.getWidth() > 1080) {
                                    bmp = getResizeBmp(bmp, maxWidth, maxHeight);
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                                } else {
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                                }
                            } else {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 70, bitmapStream);
                            }
                            byte[] imagebyte = bitmapStream.toByteArray();
                            ByteArrayInputStream bais = new ByteArrayInputStream(imagebyte);
                            // The recompressed JPEG bytes are stored and passed together with
                            // filepath; in this branch the source file itself is not modified.
                            String resourcePath = GmuUtils.saveToCommonFileData(filepath, "image", bais);
                            array1.put(resourcePath);
                            array2.put(new File(GmuUtils.getCommonFilePath(resourcePath)).length());
                            jsonObject.put("resourcePaths", array1);
                            jsonObject.put("sizes", array2);
                        }
                    }
                }
            }
            if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript(jsonObject);
                selectList.clear();
            }

        } catch (Exception e) {

            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
            selectList.clear();
            e.printStackTrace();
        }
    }

    /**
     * 照片不支持或者权限受限
     */
    public static void sendPermissionDenied(String msg) {
        // msg is appended right after the prefix with no separator, so callers supply any
        // punctuation.
        if (mPluginCallback != null) {
            mPluginCallback.sendFailInfoJavascript(null, "10005", "无权限访问" + msg);
        }
    }

    /**
     * 拍照或从系统相册中选择图片
     *
     * @param jsonData 参数，见API文档
     * 成功时回调：'resourcePaths'图片资源路径；'sizes'图片大小。
     */
    public void picker(final JSONObject jsonData) {
        // count defaults to 9 and is checked against the range 1 to 9, with 9 as the fallback.
        // sizeType and sourceType default to both of their options.
        int maxCount = JsApiParamsCheckUtil.checkAndGetIntegerParamInRange(JsApiParamsCheckUtil.getIntegerParamWithDefault(jsonData, "count", 9), 1, 9, 9);
        String[] sizeType = JsApiParamsCheckUtil.getStringArrayParamsWithDefault(jsonData, "sizeType", new String[]{"original", "compressed"});
        String[] sourceType = JsApiParamsCheckUtil.getStringArrayParamsWithDefault(jsonData, "sourceType", new String[]{"camera", "album"});
        // Saving, editing and forced cropping are honored only for a single selection; with count
        // 3, editable true still yields false.
        boolean saveToPhotoAlbum = JsApiParamsCheckUtil.getBooleanParamWithDefault(jsonData, "saveToPhotoAlbum", false) && maxCount == 1;
        boolean editable = JsApiParamsCheckUtil.getBooleanParamWithDefault(jsonData, "editable", false) && maxCount == 1;
        boolean forceCrop = JsApiParamsCheckUtil.getBooleanParamWithDefault(jsonData, "forceCrop", false) && maxCount == 1;
        String cropper = JsApiParamsCheckUtil.getStringParamsWithDefault(jsonData, "cropperAspectXY", "1:1");

        //如果格式错误，则按1:1处理
        int width = 1;
        int height = 1;
        // Exactly one colon and two positive integers are required. "16:9" gives 16x9, while
        // "4:3:2" (two colons), "16:" (one part after split), "abc", "a:b" (parse error) and "0:5"
        // all keep 1:1.
        if(cropper.indexOf(":") == cropper.lastIndexOf(":")){
            String[] cropWidthHeight = cropper.split(":");
            if(cropWidthHeight.length == 2){
                try {
                    int w = Integer.parseInt(cropWidthHeight[0]);
                    int h = Integer.parseInt(cropWidthHeight[1]);
                    if(w > 0 && h > 0){
                        width = w;
                        height = h;
                    }
                }catch (NumberFormatException e){
                }
            }
        }


        // Only whether "camera" and "album" are present is used; any other sourceType entries are
        // ignored.
        List<String> sourceTypes = Arrays.asList(sourceType);

        // compressTo1080p, useRandomFileName and useLightResourcePathForResult are applied
        // whatever the input; only the options above vary.
        ImagePicker.builder()
                .showCamera(sourceTypes.contains("camera"))
                .showAlbum(sourceTypes.contains("album"))
                .maxCount(maxCount)
                .editable(editable)
                .forceCrop(forceCrop)
                .aspectX(width)
                .aspectY(height)
                .compressTo1080p()
                .sizeType(sizeType)
                .useRandomFileName()
                .saveToPhotoAlbum(saveToPhotoAlbum)
                .useLightResourcePathForResult()
                .setOnImagePickerListener(((resultCode, result) -> {
                    // Only result code 1000 is handled, and any other code sends nothing to
                    // JavaScript. Each returned LightResource path is converted to its common path
                    // so the file size can be measured.
                    if (resultCode == 1000) {
                        if (mPluginCallback != null) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray resultArray = new JSONArray();
                            JSONArray sizeArray = new JSONArray();
                            for (String uri : result) {
                                resultArray.put(uri);
                                sizeArray.put(new File(LightResourcePathUtils.lightResourceToGmuCommonPath(uri)).length());
                            }
                            try {
                                jsonObject.put("resourcePaths", resultArray);
                                jsonObject.put("sizes", sizeArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mPluginCallback.sendSuccessInfoJavascript(jsonObject);
                        }

                    }
                }))
                .show(HybridCore.getInstance().getCurrentActivity());
    }

    /**
     * Older picker built on ImageAcquisition. The options are checked by hand and applied to a
     * fresh helper on the main looper.
     */
    public void oldpicker(final JSONObject param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (param != null) {

                        @SuppressWarnings("deprecation") ImageAcquisition mImageAcquisitionUtil = new ImageAcquisition(null);
                        int maxCount = 9;
                        // count must be a JSON number, so a string such as "3" is ignored and 9 is
                        // used. Numbers outside 1 to 9 also become 9, for example 0 or 12.
                        if (param.has("count")) {
                            Object count = param.get("count");
                            if (count instanceof Number) {
                                int countvalue = param.optInt("count", 9);

                                if (countvalue > 9 || countvalue <= 0) {
                                    countvalue = 9;
                                }
                                maxCount = countvalue;

                            }
                        }
                        // Crop starts off and the aspect starts at 1:1; the optional keys below
                        // override them.
                        mImageAcquisitionUtil.setCropPhote(false);
                        mImageAcquisitionUtil.setAspect(1, 1);
                        if (param != null && param.has("cropperAspectXY")) {

                            String aspectXY = param.optString("cropperAspectXY");
                            // Unlike chooseImage, a non-numeric half is not caught here. The
                            // NumberFormatException reaches the outer catch, and the call fails
                            // with 10004.
                            int i = aspectXY.indexOf(":");
                            if (i > 0) {
                                mImageAcquisitionUtil.setAspect(
                                        Integer.parseInt(aspectXY.substring(0, i)),
                                        Integer.parseInt(aspectXY.substring(i + 1)));
                            }

                        }
                        if (param.has("editable")) {

                            // editable maps to the crop flag. optBoolean also accepts the strings
                            // "true" and "false"; anything else reads as false.
                            mImageAcquisitionUtil.setCropPhote(param.optBoolean("editable", false));

                        }
                        if (param.has("forceCrop")) {
                            boolean forceCrop = param.optBoolean("forceCrop", false);
                            // forceCrop is applied only when true; otherwise the helper's default
                            // is left in place.
                            if (forceCrop) {
                                mImageAcquisitionUtil.setForceCropPhoto(forceCrop);
                            }

                        }
                        String[] operSizeType = null;
                        if (param.has("sizeType")) {
                            // A sizeType that is not an array falls back to both types, and so
                            // does an element that getString cannot read.
                            JSONArray sizeTypeArray = param.optJSONArray("sizeType");
                            if (sizeTypeArray != null) {
                                operSizeType = new String[sizeTypeArray.length()];
                                try {
                                    for (int i = 0; i < sizeTypeArray.length(); i++) {
                                        operSizeType[i] = sizeTypeArray.getString(i);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    operSizeType = new String[]{"original", "compressed"};
                                }
                            } else {
                                operSizeType = new String[]{"original", "compressed"};
                            }
                        } else {
                            operSizeType = new String[]{"original", "compressed"};

                        }
                        String[] operSourceType = null;
                        if (param.has("sourceType")) {

                            // Same parsing and fallbacks as sizeType, giving camera and album when
                            // the value is missing or malformed.
                            JSONArray sizeTypeArray = param.optJSONArray("sourceType");
                            if (sizeTypeArray != null) {
                                operSourceType = new String[sizeTypeArray.length()];
                                try {
                                    for (int i = 0; i < sizeTypeArray.length(); i++) {
                                        operSourceType[i] = sizeTypeArray.getString(i);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    operSourceType = new String[]{"camera", "album"};
                                }
                            } else {
                                operSourceType = new String[]{"camera", "album"};
                            }
                        } else {
                            operSourceType = new String[]{"camera", "album"};
                        }
                        ArrayList<String> sourceTypeList = new ArrayList<String>(Arrays.asList(operSourceType));
                        ArrayList<String> sizeTypeList = new ArrayList<String>(Arrays.asList(operSizeType));
                        // If neither recognized size type is present (for example ["thumb"]), both
                        // are restored. Unknown entries next to a valid one are kept and passed
                        // on.
                        if (!sizeTypeList.contains("original") && !sizeTypeList.contains("compressed")) {
                            sizeTypeList.clear();
                            sizeTypeList.add("original");
                            sizeTypeList.add("compressed");
                        }
                        // Same repair for sources: a list with neither camera nor album is
                        // replaced by both.
                        if (!sourceTypeList.contains("camera") && !sourceTypeList.contains("album")) {
                            sourceTypeList.clear();
                            sourceTypeList.add("camera");
                            sourceTypeList.add("album");
                        }

                        boolean isSave = false;
                        if (param.has("saveToPhotoAlbum")) {
                            Object saveToPhotoAlbum = param.opt("saveToPhotoAlbum");
                            // saveToPhotoAlbum must be a real JSON boolean; the string "true" is
                            // ignored and leaves saving off.
                            if (saveToPhotoAlbum instanceof Boolean) {
                                isSave = param.optBoolean("saveToPhotoAlbum");
                            }
                        }

                        // All collected settings are applied together just before the menu is
                        // shown, so the order of the checks above does not affect the helper.
                        mImageAcquisitionUtil.setMaxCount(maxCount);
                        mImageAcquisitionUtil.setSizeTypeList(sizeTypeList);
                        mImageAcquisitionUtil.setSaveImage(isSave);
                        mImageAcquisitionUtil.showPickPhotoMenu(HybridCore.getInstance().getPageManager().getCurrentActivity(), sourceTypeList);
                    } else {
                        if (mPluginCallback != null) {
                            mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[count]");
                        }
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 压缩图片
     * @param param 参数，参见api文档
     */
    public void compress(JSONObject param) {
        // src must be present, not JSON null, a string and non-empty after trimming; each failure
        // has its own code and message.
        if (param == null || !param.has("src") || param.opt("src") == JSONObject.NULL) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[src]");
            }
            return;
        }
        Object images = param.opt("src");
        if (!(images instanceof String)) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[src]");
            }
            return;
        }

        String src = images.toString().trim();
        if (src.length() == 0) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[src]为空");
            }
            return;
        }
        // Sources starting with http or containing ".." are rejected outright. A non-LightResource
        // src is accepted only when bundleurl is given and does not start with http; the two are
        // then joined, so "/data/bundle/" plus "img/a.png" gives "/data/bundle/img/a.png".
        if (src.startsWith("http") || src.contains("..")) {

            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[src]不支持网络图片");
            }
            return;
        } else if (!LightResourcePathUtils.isLightResourcePath(src)) {
            if (param.has("bundleurl")) {
                String bundleurl = JSONUtil.optString(param, "bundleurl");
                if (bundleurl.startsWith("http")) {

                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10004", "参数格式不正确:[src]不支持网络图片");
                        return;
                    }
                }
                src = bundleurl + src;
            } else {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[src]");
                }
                return;
            }
        }

        // quality defaults to 80, and any value outside 0 to 100 falls back to 80; for example 120
        // becomes 80.
        Integer quality = JSONUtil.optInteger(param, "quality", 80);
        if (quality < 0 || quality > 100) {
            quality = 80;
        }

        int width = JSONUtil.optInteger(param, "compressedWidth", -1);
        int height = JSONUtil.optInteger(param, "compressedHeight", -1);
        // The helper returns the source's width and height; a zero in either is reported as image
        // not found.
        int[] bitmapLength = com.wellebex.imageacquisition.utils.ImageUtils.getSizeByLightRes(src);
        if(bitmapLength[0] == 0 || bitmapLength[1] == 0){

            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:未找到图片");
                return;
            }
        }
        // With neither dimension given, both are scaled by resolution (default 1.0, reset to 1.0
        // when out of range), so 4000x3000 at 0.5 becomes 2000x1500. With only compressedWidth
        // 800, the height follows the aspect ratio: 800 * 3000 / 4000 = 600. A lone height works
        // the same way, and when both are given they are used as they are.
        if (width <= 0 && height <= 0) {
            //以像素的比例，来进行压缩
            Double resolution = JSONUtil.optDouble(param, "resolution", 1.0d);
            if (resolution <= 0 || resolution > 1) {
                resolution = 1.0d;
            }

            width = (int) (bitmapLength[0] * resolution);


            height = (int) (bitmapLength[1] * resolution);
        } else if (width > 0 && height <= 0) {
            height = (int) (width * (bitmapLength[1] * 1.0) / (bitmapLength[0] * 1.0));
        } else if (height > 0 && width <= 0) {
            width = (int) (height * (bitmapLength[0] * 1.0) / (bitmapLength[1] * 1.0));
        }
        compressBySize(src,quality,width,height);

    }

    /**
     * Maps the helper's result codes to responses: 0000 carries the output File, C0001 means an
     * unsupported type, 0100 means not found, and anything else is a generic 10004. The list (2,
     * 1, 3) is passed to compressAndSave unchanged.
     */
    private void compressBySize(String src, int quality, int width, int height){
        com.wellebex.imageacquisition.utils.ImageUtils.ImageResult imageResult = com.wellebex.imageacquisition.utils.ImageUtils.compressAndSave(src,quality,width,height, Arrays.asList(2, 1, 3));
        File file = null;
        if("0000".equals(imageResult.getResultCode())){
            file = (File) imageResult.getResultData();

        }else if("C0001".equals(imageResult.getResultCode())){
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:不支持的图片类型");
            }
        }else if("0100".equals(imageResult.getResultCode())){
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:未找到图片");
            }
        }else{
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:");
            }
        }
        if(file != null && mPluginCallback != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tempFilePath", "LightResource://"+file.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPluginCallback.sendSuccessInfoJavascript(jsonObject);
        }
    }

    /**
     * Validates sourcePath and text strictly, reads the optional styling with fallbacks, then
     * hands drawing to a text watermark built by WaterMarkManager. The result path or failure
     * arrives asynchronously through IWaterMarkCallBack.
     */
    public void watermarkText(JSONObject param){

        if (param == null) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数");
            }
            return;
        }

        String src;
        if (!param.has("sourcePath")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[sourcePath]");
            }
            return;
        } else {
            Object sourcePath = param.opt("sourcePath");
            if (sourcePath == null || sourcePath == JSONObject.NULL) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[sourcePath]");
                }
                return;
            }
            if (!(sourcePath instanceof String)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[sourcePath]");
                }
                return;
            }
            src = param.optString("sourcePath").trim();
            if (TextUtils.isEmpty(src)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[sourcePath]不能为空");
                }
                return;
            }
            if(!src.startsWith("LightResource://")){
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[sourcePath]");
                }
                return;
            }

        }


        String text;
        if (!param.has("text")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[text]");
            }
            return;
        } else {
            Object textValue = param.opt("text");
            if (textValue == null || textValue == JSONObject.NULL) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[text]");
                }
                return;
            }
            if (!(textValue instanceof String)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[text]");
                }
                return;
            }
            text = param.optString("text").trim();
            if (TextUtils.isEmpty(text)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[text]不能为空");
                }
                return;
            }

        }

        // fillType is any JSON number truncated to an int, with a default of 0; no range is
        // enforced here.
        int fillType = (param.opt("fillType") instanceof Number)?((Number)param.opt("fillType")).intValue():0;

        //填充角度
        int fillAngle = 0;
        if(!(param.opt("fillAngle") instanceof Number)){

        }else{
            fillAngle = ((Number)param.opt("fillAngle")).intValue();
            // A fillAngle outside -360 to 360 resets to 0, so 400 becomes 0 while -90 is kept; a
            // non-number also keeps 0.
            if(fillAngle > 360 || fillAngle < -360){
                //如果超出范围，则按照默认值进行处理
                fillAngle = 0;
            }
        }

        //填充方向
        int direction = 0;
        if(!(param.opt("direction") instanceof Number)){

        }else{
            // direction accepts any integer without range checks and is passed to the builder as
            // is.
            direction = ((Number)param.opt("direction")).intValue();
        }

        int textSize = 18;
        // textSize must be positive; 0, a negative number or a non-number gives 18.
        if(!(param.opt("textSize") instanceof Number)){

        }else{
            int temp = ((Number)param.opt("textSize")).intValue();
            if(temp > 0){
                textSize = temp;
            }else{
                //如果小于0，则按照默认值进行处理
                textSize = 18;
            }
        }
        String textColor = "#FFFFFF";
        if(!(param.opt("textColor") instanceof String)){

        }else{
            String textColorStr = (String)param.opt("textColor");
            // The color must be exactly # followed by six hex digits: "#ff0000" passes, while
            // "#FFF" or "#80FF0000" fall back to white.
            if(Pattern.matches("^(#[0-9a-fA-F]{6}){1}$",textColorStr)){
                textColor = textColorStr;
            }else{
                //如果格式不符合要求，则按照默认值进行处理
                textColor = "#FFFFFF";
            }
        }

        //透明度
        float alpha = 1.0f;
        if(!(param.opt("alpha") instanceof Number)){

        }else{
            // Going through String.valueOf converts any Number subtype; 0.5 is kept, while 1.5 or
            // -0.1 become 1.0.
            float temp = Float.valueOf(String.valueOf(param.opt("alpha")));
            if(temp >= 0 && temp <= 1){
                alpha = temp;
            }else{
                //如果不在范围内，则按照默认值进行处理
                alpha = 1.0f;
            }
        }

        WaterMarkManager.getInstance().build(WaterMarkManager.WATERMARK_TEXT)
                .setText(text)
                .setFillType(fillType)
                .setFillAngle(fillAngle)
                .setAlpha(alpha)
                .setDirection(direction)
                .setTextSize(textSize)
                .setTextColor(textColor)
                .generateWaterMark(src, new IWaterMarkCallBack() {
                    @Override
                    public void fail(String errorcode, String msg) {
                        if(mPluginCallback != null){
                            // Failures use the two-argument overload, forwarding the watermark's
                            // code and message unchanged.
                            mPluginCallback.sendFailInfoJavascript(errorcode,msg);
                        }
                    }

                    @Override
                    public void success(String path) {
                        if(mPluginCallback != null){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("tempFilePath",path);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mPluginCallback.sendSuccessInfoJavascript(jsonObject);
                        }
                    }
                });
    }

    /**
     * Checks sourcePath and parses fillType, fillAngle, direction and alpha exactly as
     * watermarkText does, but takes an image instead of text and has no size or color options.
     */
    public void watermarkLogo(JSONObject param){
        if (param == null) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数");
            }
            return;
        }

        String src;
        if (!param.has("sourcePath")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[sourcePath]");
            }
            return;
        } else {
            Object sourcePath = param.opt("sourcePath");
            if (sourcePath == null || sourcePath == JSONObject.NULL) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[sourcePath]");
                }
                return;
            }
            if (!(sourcePath instanceof String)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[sourcePath]");
                }
                return;
            }
            src = param.optString("sourcePath").trim();
            if (TextUtils.isEmpty(src)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[sourcePath]不能为空");
                }
                return;
            }
            if(!src.startsWith("LightResource://")){
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[sourcePath]");
                }
                return;
            }

        }


        String image;
        if (!param.has("image")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[image]");
            }
            return;
        } else {
            Object value = param.opt("image");
            if (value == null || value == JSONObject.NULL) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[image]");
                }
                return;
            }
            if (!(value instanceof String)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[image]");
                }
                return;
            }
            image = param.optString("image").trim();
            if (TextUtils.isEmpty(image)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[image]不能为空");
                }
                return;
            }
            if(!(image.startsWith("LightResource://") ||
                    image.startsWith("http") ||
                    image.startsWith("base64://"))){
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[image]");
                }
                return;
            }

        }

        int fillType = (param.opt("fillType") instanceof Number)?((Number)param.opt("fillType")).intValue():0;

        //填充角度
        int fillAngle = 0;
        if(!(param.opt("fillAngle") instanceof Number)){

        }else{
            fillAngle = ((Number)param.opt("fillAngle")).intValue();
            if(fillAngle > 360 || fillAngle < -360){
                //如果超出范围，则按照默认值进行处理
                fillAngle = 0;
            }
        }

        //填充方向
        int direction = 0;
        if(!(param.opt("direction") instanceof Number)){

        }else{
            direction = ((Number)param.opt("direction")).intValue();
        }


        //透明度
        float alpha = 1.0f;
        if(!(param.opt("alpha") instanceof Number)){

        }else{
            float temp = Float.valueOf(String.valueOf(param.opt("alpha")));
            if(temp >= 0 && temp <= 1){
                alpha = temp;
            }else{
                //如果不在范围内，则按照默认值进行处理
                alpha = 1.0f;
            }
        }

        // WATERMARK_LOG selects the image watermark builder, so setImage takes the place of
        // setText.
        WaterMarkManager.getInstance().build(WaterMarkManager.WATERMARK_LOG)
                .setImage(image)
                .setFillType(fillType)
                .setFillAngle(fillAngle)
                .setAlpha(alpha)
                .setDirection(direction)
                .generateWaterMark(src, new IWaterMarkCallBack() {
                    @Override
                    public void fail(String errorcode, String msg) {
                        if(mPluginCallback != null){
                            mPluginCallback.sendFailInfoJavascript(errorcode,msg);
                        }
                    }

                    @Override
                    public void success(String path) {
                        if(mPluginCallback != null){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("tempFilePath",path);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mPluginCallback.sendSuccessInfoJavascript(jsonObject);
                        }
                    }
                });


    }

    /**
     * Wraps the caller's params under imageparams together with the enter and exit animation
     * names, then opens the gallery preview GMU on the current activity. A JSONException from put
     * propagates to the catch in imagePreview.
     */
    private void openGallyPage(JSONObject params) throws JSONException {
        JSONObject targetPageInfo = new JSONObject();
        targetPageInfo.put("imageparams", params);
        targetPageInfo.put("prepage_anim_out", "hlig_preview_out_null");
        targetPageInfo.put("anim_in", "hlig_preview_in_bottom");
        targetPageInfo.put("nextpage_anim_in", "hlig_preview_out_null");
        targetPageInfo.put("anim_out", "hlig_preview_out_bottom");
        GmuManager
                .getInstance()
                .openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), "gmu://gallery_priview",
                        targetPageInfo, null);
    }
}
