/*
 * Reads image sizes, recompresses images into size-limited files, copies image bytes between
 * content Uris and files, manages MediaStore album entries, and starts a system crop activity. The
 * path form of compressAndSave checks its input and builds a destination name, then passes the
 * work to the file-to-file overload; its outcome comes back as an ImageResult carrying one of the
 * string codes. The three compressImageTo1080p overloads follow the same steps: decode only the
 * bounds, choose portrait or landscape limits, scale down to fit, and re-encode as JPEG at quality
 * 70. Album writes use this order: create the entry, optionally as pending, write the bytes, then
 * clear the pending flag.
 */
package com.wellebex.imageacquisition.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ImageUtils {

    private static final String TAG = "ImageUtils";
    /**
     * JPEG quality used by every compressImageTo1080p overload, whether or not the image was
     * scaled.
     */
    private static final int COMPRESS_1080P_QUALITY = 70;

    /**
     * Codes stored in ImageResult.resultCode; compressAndSave pairs RESULT_OK with the output File
     * and pairs every other code with a message.
     */
    public static final String RESULT_ERROR = "0001";
    public static final String RESULT_OK = "0000";

    /**
     * 图片路径不存在
     */
    public static final String RESULT_FILE_NOT_FOUND = "0100";

    /**
     * 不支持的图片类型
     */
    public static final String RESULT_NOT_SUPPORT_IMAGE_TYPE = "C0001";

    /**
     * 宽高为非法值
     */
    public static final String RESULT_ILLEGAL_RESOLUTION = "C0002";

    /**
     * 质量为非法值
     */
    public static final String RESULT_ILLEGAL_QUALITY = "C0003";

    /**
     * Only one of resultData and msg is set, depending on which constructor ran; the other stays
     * null.
     */
    public static class ImageResult {
        public ImageResult(String code, Object resultData) {
            this.resultCode = code;
            this.resultData = resultData;
        }

        /**
         * A String second argument selects this constructor over the Object one because it is the
         * more specific type, so new ImageResult(code, "text") fills msg and leaves resultData
         * null.
         */
        public ImageResult(String code, String msg) {
            this.resultCode = code;
            this.msg = msg;
        }

        private String resultCode;
        private Object resultData;
        private String msg;

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public Object getResultData() {
            return resultData;
        }

        public void setResultData(Object resultData) {
            this.resultData = resultData;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    //获得本地图片的大小，返回值为 [宽, 高]
    public static int[] getSizeByLightRes(String filePath) {
        // Light resource paths are mapped to a real file path before decoding; any other path is
        // used as given.
        if (LightResourcePathUtils.isLightResourcePath(filePath)) {
            filePath = GmuUtils.getLightResourceFilePath(filePath);
        }
        Bitmap bitmap = com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils.getBitmapByPath(filePath);
        // A missing or undecodable file gives {0, 0} rather than null, so callers should test for
        // zero width or height.
        if (com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils.isEmptyBitmap(bitmap)) {
            return new int[]{0, 0};
        }
        int[] imageSize = new int[]{bitmap.getWidth(), bitmap.getHeight()};
        // The whole bitmap was decoded only to read its size, so its pixel memory is released once
        // both values are copied out.
        bitmap.recycle();
        return imageSize;
    }

    /**
     * 压缩图片保存到lightressource中
     */
    public static ImageResult compressAndSave(String imgLightResourcePath, final int quality, final int width, final int height, List<Integer> supportTypes) {
        // For light resource input, the destination keeps the source's directory and inserts size
        // and quality into the name. For example, "/d/photo.jpg" at 800 by 600 with quality 80
        // becomes "/d/photo_compress_800X600_80.image". The same arguments therefore always map to
        // the same destination file.
        String path = imgLightResourcePath;
        String md5Name = null;
        if (LightResourcePathUtils.isLightResourcePath(imgLightResourcePath)) {
            path = GmuUtils.getLightResourceFilePath(path);
            String sufix = ".image";
            int suffixStartPos = path.lastIndexOf(".");
            // This takes the last dot in the whole path; a path with no dot, or with a dot only at
            // index 0, has the suffix appended to the full path instead.
            if (suffixStartPos > 0) {
                md5Name = path.substring(0, suffixStartPos) + "_compress_" + width + "X" + height + "_" + quality + sufix;
            } else {
                md5Name = path + "_compress_" + width + "X" + height + "_" + quality + sufix;
            }
        }else{
            // For a plain path, the base name runs from just after the last slash up to the first
            // dot after it, so "/sd/img.v2.jpg" gives "img". A path without a slash starts at
            // index 0.
            int fileStart = path.lastIndexOf("/");
            int fileEnd = path.indexOf(".", fileStart);
            String fileName = "";
            if(fileEnd>0){
                fileName = path.substring(fileStart+1,fileEnd);
            }
            // A name with no dot leaves fileEnd at -1 and fileName empty, so that path is reported
            // as not found whether or not the file exists.
            if(TextUtils.isEmpty(fileName)){
                return new ImageResult(RESULT_FILE_NOT_FOUND, "图片文件不存在");
            }
            String gmuPath = LightResourcePathUtils.getGmuCommonFilePath();
            String sufix = ".image";
            File gmuFile = new File(gmuPath);
            if (!gmuFile.exists()) {
                gmuFile.mkdirs();
            }
            md5Name = fileName+"_compress_" + width + "X" + height + "_" + quality ;
            // The output name goes through a generated GMU light resource and is mapped back to a
            // file path. md5Name is reused to hold that path, so both branches end with md5Name as
            // the destination.
            String lightResourcePath = LightResourcePathUtils.generateGmuLightResource("", md5Name, sufix).getSourcePath();
            String saveFilePath = LightResourcePathUtils.lightResourceToGmuCommonPath(lightResourcePath);
            md5Name = saveFilePath;
        }

        File destFile = new File(md5Name);
        File srcFile = new File(path);
        // The type value drives two things: 0 is reported as a missing file, and the value is
        // later passed on, where 1 selects PNG output.
        int type = com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils.getImageType(srcFile);
        // A null or empty supportTypes falls back to the list {2, 1, 3}. The raw List's contains
        // autoboxes type to an Integer, which matches the Integer elements.
        List supports = supportTypes != null && !supportTypes.isEmpty() ? supportTypes : Arrays.asList(new Integer[]{2, 1, 3});
        // Checks run in a fixed order (readable type, supported type, dimensions, quality) and the
        // first failure is returned. A width or height of 0 passes and means no resizing, because
        // the file overload resizes only when both are positive.
        if(type == 0){
            return new ImageResult(RESULT_FILE_NOT_FOUND, "图片文件不存在");
        }else if (!supports.contains(type)) {
            return new ImageResult(RESULT_NOT_SUPPORT_IMAGE_TYPE, "不支持的图片类型");
        } else if (width < 0 || height < 0) {
            return new ImageResult(RESULT_ILLEGAL_RESOLUTION, "宽高为非法值");
        } else if (quality < 0 || quality > 100) {
            return new ImageResult(RESULT_ILLEGAL_QUALITY, "quality非法值");
        } else {
            File resultFile = null;
            try {
                // The destination is created empty before compressing, so it can exist even when
                // compression later fails.
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
                resultFile = compressAndSave(path, destFile.getCanonicalPath(), quality, width, height, type);
            } catch (OutOfMemoryError e) {
                return new ImageResult(RESULT_ERROR, "图片尺寸过大，内存不足");
            } catch (Exception e) {
                LogUtils.e("HSLight", e.getMessage());
            }

            if (resultFile != null) {
                return new ImageResult(RESULT_OK, resultFile);
            } else {
                return new ImageResult(RESULT_ERROR, "压缩失败");
            }
        }
    }

    /**
     * 压缩同时 保存图片
     */
    public static File compressAndSave(String srcFilePath, String destFilePath, int quality, int width, int reight ,int type) {
        // Returns destFile on success, or null when the source is missing, BitmapFactory cannot
        // decode it, or save reports false.
        File srcFile = new File(srcFilePath);
        if (srcFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(srcFilePath);

            if (bitmap == null) {
                return null;
            } else {
                File destFile = new File(destFilePath);
                // PNG 原图保存为 PNG，其余保存为 JPEG
                Bitmap.CompressFormat cft = Bitmap.CompressFormat.JPEG;
                // Any other type value falls back to JPEG. For PNG, Android ignores the quality
                // argument because that format is lossless.
                if(type == 1){
                    cft = Bitmap.CompressFormat.PNG;
                }
                // Resizing happens only when both width and reight are positive; otherwise the
                // decoded bitmap is re-encoded at its own size.
                if (width > 0 && reight > 0) {
                    Bitmap newBitmap = com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils.compressBySize(bitmap, width, reight, true);
                    return !com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils.save(newBitmap, destFile, cft, quality, true) ? null : destFile;

                } else {
                    return !com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils.save(bitmap, destFile, cft, quality, true) ? null : destFile;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * 将图片压缩到1080P（1920x1080）以内，质量70%
     * 支持横版和竖版图片，会覆盖原始文件
     *
     * @param filePath 图片文件路径
     * @return 压缩是否成功
     */
    public static boolean compressImageTo1080p(String filePath) {
        // 创建临时文件路径
        String tempPath = filePath + ".temp";

        try {
            // 1. 读取图片文件获取原始尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
            // outHeight, so no pixel memory is allocated for this first pass.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // When decoding fails, BitmapFactory sets outWidth to -1, which the check below
            // catches.
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            // A file that is not a decodable image fails before any output is written.
            if (originalWidth <= 0 || originalHeight <= 0) {
                return false;
            }

            // 2. 创建输出流
            FileOutputStream fos = new FileOutputStream(tempPath);
            // Tracks whether a scaled bitmap was already written to fos, so the fallback below
            // does not write the image a second time.
            boolean compressed = false;

            // 3. 根据图片方向进行缩放
            if (originalWidth <= originalHeight) {
                // 竖版图片，目标尺寸 1080x1920
                if (originalWidth > 1080 || originalHeight > 1920) {
                    // 计算缩放比例
                    float scale = Math.min(1080f / originalWidth, 1920f / originalHeight);
                    // Square images also take this portrait branch because width <= height. For
                    // example, 3000x4000 gives scale min(0.36, 0.48) = 0.36, which yields
                    // 1080x1440, inside 1080x1920.
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // 创建缩放后的bitmap
                    Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
                    // Passing the matrix to createBitmap returns a scaled copy, and the final true
                    // turns on filtering for smoother downscaling. The full-size bitmap is decoded
                    // first, so peak memory includes both bitmaps.
                    Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalWidth, originalHeight, matrix, true);

                    // 压缩质量70%
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                    scaledBitmap.recycle();
                    compressed = true;
                }
            } else {
                // 横版图片，目标尺寸 1920x1080
                if (originalWidth > 1920 || originalHeight > 1080) {
                    // 计算缩放比例
                    float scale = Math.min(1920f / originalWidth, 1080f / originalHeight);
                    // For example, 4000x3000 gives scale min(0.48, 0.36) = 0.36, which yields
                    // 1440x1080, inside 1920x1080.
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // 创建缩放后的bitmap
                    Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
                    Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalWidth, originalHeight, matrix, true);

                    // 压缩质量70%
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                    scaledBitmap.recycle();
                    compressed = true;
                }
            }

            // 如果没有缩放，直接压缩质量
            if (!compressed) {
                // An image already within bounds is still re-encoded as JPEG at quality 70, so PNG
                // input ends up as JPEG data under its original file name.
                Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                originalBitmap.recycle();
            }

            // The stream must be closed before the rename so that all compressed bytes are on disk
            // when the temp file replaces the original.
            fos.close();

            // 4. 用压缩后的文件替换原文件
            File originalFile = new File(filePath);
            File tempFile = new File(tempPath);

            // The original is deleted first, and the method's result is whatever renameTo returns
            // for the temp file.
            if (originalFile.exists()) {
                originalFile.delete();
            }

            return tempFile.renameTo(originalFile);

        } catch (IOException e) {
            // Only IOException is handled here. The temp file is removed so a failed attempt
            // leaves no ".temp" file beside the source.
            LogUtils.e(TAG, "compressImageTo1080p error,filePath:" + filePath, e);
            // 清理临时文件
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            return false;
        }
    }

    /**
     * 将图片压缩到1080P（1920x1080）以内，质量70%
     * 支持横版和竖版图片，不覆盖原始文件
     *
     * @param source 源图片文件路径
     * @param target 输出路径
     * @return 压缩是否成功
     */
    public static boolean compressImageTo1080p(String source, String target) {

        // Uses the same size limits and quality as the single-path overload, but writes straight
        // to target and leaves source untouched.
        try {
            // 1. 读取图片文件获取原始尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, options);

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            // A file that is not a decodable image fails before any output is written.
            if (originalWidth <= 0 || originalHeight <= 0) {
                return false;
            }

            // 2. 创建输出流
            FileOutputStream fos = new FileOutputStream(target);
            // Set once a scaled copy has been written, so the unscaled fallback is skipped.
            boolean compressed = false;

            // 3. 根据图片方向进行缩放
            if (originalWidth <= originalHeight) {
                // 竖版图片，目标尺寸 1080x1920
                if (originalWidth > 1080 || originalHeight > 1920) {
                    // 计算缩放比例
                    float scale = Math.min(1080f / originalWidth, 1920f / originalHeight);
                    // Same rule as the in-place overload: 3000x4000 gives scale 0.36 and an output
                    // of 1080x1440.
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // 创建缩放后的bitmap
                    Bitmap originalBitmap = BitmapFactory.decodeFile(source);
                    Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalWidth, originalHeight, matrix, true);

                    // 压缩质量70%
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                    scaledBitmap.recycle();
                    compressed = true;
                }
            } else {
                // 横版图片，目标尺寸 1920x1080
                if (originalWidth > 1920 || originalHeight > 1080) {
                    // 计算缩放比例
                    float scale = Math.min(1920f / originalWidth, 1080f / originalHeight);
                    // For example, 2400x1200 gives scale min(0.8, 0.9) = 0.8, which yields
                    // 1920x960.
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // 创建缩放后的bitmap
                    Bitmap originalBitmap = BitmapFactory.decodeFile(source);
                    Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalWidth, originalHeight, matrix, true);

                    // 压缩质量70%
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                    scaledBitmap.recycle();
                    compressed = true;
                }
            }

            // 如果没有缩放，直接压缩质量
            if (!compressed) {
                // When no scaling was needed, the source is still re-encoded as JPEG at quality 70
                // into target.
                Bitmap originalBitmap = BitmapFactory.decodeFile(source);
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                originalBitmap.recycle();
            }

            fos.close();


            // Reached after fos is closed; the boolean returned by compress is not part of the
            // result.
            return true;

        } catch (IOException e) {
            LogUtils.e(TAG, "compressImageTo1080p error", e);

            return false;
        }
    }

    /**
     * 压缩URI图片到1080P并保存到指定路径
     * 支持横版和竖版图片，不覆盖原始文件
     *
     * @param uri        源图片的Uri
     * @param targetPath 目标文件保存路径
     * @return 压缩是否成功
     */
    public static boolean compressImageTo1080p(Uri uri, String targetPath) {
        // The Context comes from the HybridCore singleton, so this overload needs no Context from
        // its caller.
        Context context = HybridCore.getInstance().getContext();
        try {
            // 1. 通过getContentResolver().openInputStream获取InputStream
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // A content stream cannot be rewound after reading the bounds, so each decode below
            // opens a fresh stream from the resolver for the same Uri.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            // Closed right after the bounds pass; the pixel decode further down uses its own
            // stream.
            inputStream.close();

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            // A file that is not a decodable image fails before any output is written.
            if (originalWidth <= 0 || originalHeight <= 0) {
                return false;
            }

            // 2. 创建输出流
            FileOutputStream fos = new FileOutputStream(targetPath);
            boolean compressed = false;

            // 3. 根据图片方向进行缩放
            if (originalWidth <= originalHeight) {
                // 竖版图片，目标尺寸 1080x1920
                if (originalWidth > 1080 || originalHeight > 1920) {
                    // 计算缩放比例
                    float scale = Math.min(1080f / originalWidth, 1920f / originalHeight);
                    // Same portrait rule as the file overloads: a 2160x3840 image gives scale 0.5
                    // and an output of 1080x1920.
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // 创建缩放后的bitmap
                    InputStream inputStream2 = context.getContentResolver().openInputStream(uri);
                    // Decodes at full size from the second stream; the scaled copy is made from
                    // this bitmap.
                    Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream2);
                    inputStream2.close();

                    Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalWidth, originalHeight, matrix, true);

                    // 压缩质量70%
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                    scaledBitmap.recycle();
                    compressed = true;
                }
            } else {
                // 横版图片，目标尺寸 1920x1080
                if (originalWidth > 1920 || originalHeight > 1080) {
                    // 计算缩放比例
                    float scale = Math.min(1920f / originalWidth, 1080f / originalHeight);
                    // For example, 3840x2160 gives scale min(0.5, 0.5) = 0.5, which yields
                    // 1920x1080.
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // 创建缩放后的bitmap
                    InputStream inputStream2 = context.getContentResolver().openInputStream(uri);
                    Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream2);
                    inputStream2.close();

                    Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalWidth, originalHeight, matrix, true);

                    // 压缩质量70%
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                    scaledBitmap.recycle();
                    compressed = true;
                }
            }

            // 如果没有缩放，直接压缩质量
            if (!compressed) {
                // A third stream is opened here because the bounds stream is already closed and no
                // scaled copy was made.
                InputStream inputStream3 = context.getContentResolver().openInputStream(uri);
                Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream3);
                inputStream3.close();

                originalBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_1080P_QUALITY, fos);
                originalBitmap.recycle();
            }

            fos.close();


            // Reports success once fos is closed.
            return true;

        } catch (IOException e) {
            LogUtils.e(TAG, "compressImageTo1080p error", e);
            return false;
        }
    }

    /**
     * 从Uri指定的文件拷贝到res文件夹下的指定文件
     *
     * @param context    上下文
     * @param sourceUri  源Uri
     * @param targetPath 目标文件路径
     * @return 拷贝是否成功
     */
    public static boolean copyFileFromUri(Context context, Uri sourceUri, String targetPath) {
        // Copies the raw bytes with Okio, without decoding the image, so the target file gets an
        // exact copy of the source data.
        ContentResolver cr = context.getContentResolver();

        // 关闭 sink 时会写出缓冲区中剩余的数据
        try (BufferedSink sink = Okio.buffer(Okio.sink(new File(targetPath)));
             Source source = Okio.source(cr.openInputStream(sourceUri))) {
            // Returns true only when at least one byte was copied, so an empty source gives false
            // even though the target file now exists. Any exception, including a failure to open
            // the Uri, is logged and gives false.
            return sink.writeAll(source) > 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "copyFileFromUri error", e);
            return false;
        }
    }

    /**
     * 在系统相册创建一个空白图片
     *
     * @return 创建的空白图片的URI
     */
    public static Uri createBlankImageInSystemAlbum(Context context, String display_name, boolean markPending) {
        // Inserts a MediaStore row with no image data yet; the caller writes the bytes through the
        // returned Uri.
        ContentResolver cr = context.getContentResolver();

        Uri externalUri;

        // VOLUME_EXTERNAL_PRIMARY was added in Android 10, so older devices use the legacy
        // external content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 及以上
            externalUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            // 低于 Android 10
            externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues imageValues = new ContentValues();
        // The current time in milliseconds is prefixed to the name, so "a.jpg" at time 12345
        // becomes "12345a.jpg", which keeps repeated names apart.
        imageValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + display_name);
        imageValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");

        // The pending column exists from Android 10 on.
        if (markPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageValues.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        // ContentResolver.insert returns the new row's Uri, or null if the provider returns
        // nothing.
        return cr.insert(externalUri, imageValues);
    }

    /**
     * 删除系统相册中指定图片
     *
     * @param context
     * @param imageUri 图片的URI
     */
    public static void deleteImageInSystemAlbum(Context context, Uri imageUri) {
        // With a null selection, the delete removes exactly the row that imageUri identifies.
        ContentResolver cr = context.getContentResolver();

        // 删除图片记录
        cr.delete(imageUri, null, null);
    }

    /**
     * Pairs with createBlankImageInSystemAlbum's markPending; setting IS_PENDING to 0 makes the
     * entry visible to other apps. Below Android 10 there is no pending column, so the method does
     * nothing.
     */
    public static void clearPendingStatus(Context context, Uri imageUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        ContentResolver cr = context.getContentResolver();

        ContentValues update = new ContentValues();
        update.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0);

        cr.update(imageUri, update, null, null);
    }

    /**
     * Returns {width, height} without loading pixels. If the stream cannot be opened, the Options
     * fields keep their default of 0; if decoding fails, they become -1. Callers should therefore
     * treat any value <= 0 as unknown.
     */
    public static int[] getImageDimensions(Context context, Uri imageUri) {
        // 1. 创建 BitmapFactory.Options 对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  // 只读取图片的边界, 不加载整个图片

        // 2. 通过 ContentResolver 获取图片的 InputStream
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
            // 3. 使用 BitmapFactory 解码流，获取图片尺寸信息
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Converts the file path to a content or file Uri through filePathToProviderUri, then
     * delegates to the Uri overload.
     */
    public static Uri openCropImageIntent(Activity activity, String imgFilePath,
                                          int ratioX, int ratioY, int requestCode) {
        Uri uri = filePathToProviderUri(activity, imgFilePath);
        return openCropImageIntent(activity, uri, ratioX, ratioY, requestCode);
    }

    public static Uri openCropImageIntent(Activity activity, Uri imgUri, int ratioX, int ratioY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // These flags let the crop activity read the source Uri passed in setDataAndType.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(imgUri, "image/*");

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // Aspect extras are set only for two distinct positive ratios. Equal or non-positive
        // ratios use the fixed pair below.
        if (ratioX > 0 && ratioY > 0 && ratioX != ratioY) {
            intent.putExtra("aspectX", ratioX);
            intent.putExtra("aspectY", ratioY);
        } else {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        }
        // The source size is read from the Uri so the output size can follow the requested ratio.
        int[] imgDimension = getImageDimensions(activity, imgUri);
        int srcWidth = imgDimension[0];
        int srcHeight = imgDimension[1];

        // If the size could not be read, the output falls back to 1080 by 1920.
        if (srcWidth <= 0 || srcHeight <= 0) {
            intent.putExtra("outputX", 1080);
            intent.putExtra("outputY", 1920);
        } else if (ratioX <= 0 || ratioY <= 0) {
            // 未指定比例时按原图尺寸输出
            intent.putExtra("outputX", srcWidth);
            intent.putExtra("outputY", srcHeight);
        } else {
            //输出图片的宽高
            float ratio = 1.0f * srcWidth / srcHeight;
            // The crop keeps the full side that limits the ratio. For example, 4000x3000 at 3:4
            // gives 1.33 >= 0.75, so realWidth = 3 * (3000 / 4) = 2250 and the output is
            // 2250x3000. Integer division truncates: 1080x1920 at 16:9 takes the else branch,
            // giving 9 * (1080 / 16 = 67) = 603 rather than 607.5.
            if (ratio >= (1.0f * ratioX) / ratioY) {//选择裁剪
                int realWidth = ratioX * (srcHeight / ratioY);
                intent.putExtra("outputX", realWidth);
                intent.putExtra("outputY", srcHeight);
            } else {
                int realHeight = ratioY * (srcWidth / ratioX);
                intent.putExtra("outputX", srcWidth);
                intent.putExtra("outputY", realHeight);
            }
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true); // 支持上传图片缩放
        intent.putExtra("return-data", false); // 如果return-data为true,不会将裁剪结果存到指定的uri中,output也不会起作用
        // The crop result is written to a new, non-pending album entry, and its Uri is returned so
        // the caller can read the result when the activity answers requestCode.
        Uri outputUri = createBlankImageInSystemAlbum(activity, "crop_temp_" + System.currentTimeMillis() + ".jpg", false);
        // The new album entry is not pending, so the crop output is written straight to its Uri.
        intent.putExtra("output", outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
        return outputUri;
    }

    /**
     * From Android 7 the Uri comes from FileProvider under the authority package name plus
     * ".imagegmu.provider", which must match a FileProvider declared in the manifest.
     * getUriForFile throws IllegalArgumentException for a file outside its configured paths. Older
     * versions use a plain file Uri.
     */
    public static Uri filePathToProviderUri(Context context, String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authorities = context.getPackageName() + ".imagegmu.provider";
            return FileProvider.getUriForFile(context, authorities, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * The album entry takes its name from the text after the last slash in imgCachePath, with the
     * time prefix added by createBlankImageInSystemAlbum.
     */
    public static void copyImageToSystemAlbum(Context context, String imgCachePath) {
        String tempImgName = imgCachePath.substring(imgCachePath.lastIndexOf("/") + 1);
        // The entry is created as pending before any check of the source, so it exists even if the
        // copy below returns early.
        Uri dstUri = ImageUtils.createBlankImageInSystemAlbum(context, tempImgName, true);
        try {
            File fileImgRaw = new File(imgCachePath);
            if (!fileImgRaw.exists()) {
                android.util.Log.e(TAG, "复制图片到系统相册，源文件不存在: " + imgCachePath);
                return;
            }
            // 关闭 sink 时会写出缓冲区中剩余的数据
            try (BufferedSink sink = Okio.buffer(Okio.sink(context.getContentResolver().openOutputStream(dstUri)));
                 Source source = Okio.source(fileImgRaw)) {
                // The stream-to-stream copy is byte for byte, so the album gets the cached file
                // exactly as stored.
                sink.writeAll(source);
            }
        } catch (Exception ex) {
            android.util.Log.e(TAG, "复制图片到系统相册，io异常: " + imgCachePath + " " + ex.getMessage());
        }
        // The pending flag is cleared after the copy attempt, including when an exception was
        // caught and logged above.
        ImageUtils.clearPendingStatus(context, dstUri);
    }
}
