/*
 * Draws a text or bitmap watermark onto a copy of a source image and saves it as a new JPEG at a
 * generated LightResource path. A Builder, obtained from the shared instance's build(type),
 * collects the options. generateWaterMark runs generate on the single background executor and
 * posts success or failure to the main thread. generate decodes the source and makes the mark with
 * textMark or loadImage. It then either tiles the mark over a rotated canvas or places one copy in
 * a corner or the centre, inset by a margin.
 */
package com.wellebex.imageacquisition.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.wellebex.gmubase.utils.LightResourcePathUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片水印：在源图上画文字或图片（logo），按角度与透明度，放一处或铺满，写成新的 LightResource 图片。
 * fillType 0 按 direction 放一处（0 右下，1 左下，2 左上，3 右上，4 居中），1 铺满全图；fillAngle 为旋转角度
 */
public class WaterMarkManager {
    public static final int WATERMARK_TEXT = 0;
    public static final int WATERMARK_LOG = 1;
    public static final int FILL_TYPE_SINGLE = 0;
    public static final int FILL_TYPE_TILE = 1;

    /**
     * One shared instance, so its single-thread executor runs every watermark job one after
     * another.
     */
    private static final WaterMarkManager sInstance = new WaterMarkManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static WaterMarkManager getInstance() {
        return sInstance;
    }

    public Builder build(int type) {
        return new Builder(type);
    }

    /**
     * Inner class, so its jobs use the outer instance's executor and main-thread handler. Unset
     * options keep their defaults: alpha 1, text size 18, white text, fillType 0, direction 0 and
     * angle 0.
     */
    public class Builder {
        private final int type;
        private String text;
        private String image;
        private int fillType;
        private int fillAngle;
        private float alpha = 1f;
        private int direction;
        private int textSize = 18;
        private String textColor = "#FFFFFF";

        private Builder(int type) {
            this.type = type;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setFillType(int fillType) {
            this.fillType = fillType;
            return this;
        }

        public Builder setFillAngle(int fillAngle) {
            this.fillAngle = fillAngle;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(String textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * 在后台生成，结果在主线程告诉 callback
         */
        public void generateWaterMark(final String sourcePath, final IWaterMarkCallBack callback) {
            executor.execute(() -> {
                // path stays null only when generate threw, so every exception, including the
                // IOExceptions raised for decode failures, becomes a fail call carrying its
                // message.
                String error = null;
                String result = null;
                try {
                    result = generate(sourcePath);
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final String path = result;
                final String message = error;
                mainHandler.post(() -> {
                    if (path != null) {
                        callback.success(path);
                    } else {
                        callback.fail("10004", "API内部错误:" + message);
                    }
                });
            });
        }

        private String generate(String sourcePath) throws IOException {
            // The LightResource path is turned into a file path before decoding. decodeFile gives
            // null for a missing or undecodable file, which becomes an IOException here.
            Bitmap source = BitmapFactory.decodeFile(LightResourcePathUtils.lightResourceToGmuCommonPath(sourcePath));
            if (source == null) {
                throw new IOException("图片不存在");
            }
            Bitmap mark = type == WATERMARK_TEXT ? textMark() : loadImage(image);
            if (mark == null) {
                throw new IOException("水印图片加载失败");
            }
            // Canvas needs a mutable bitmap, so drawing goes onto an ARGB_8888 copy and the
            // decoded source stays unchanged.
            Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // alpha runs from 0 to 1 and scales to 0 to 255: for example, 0.5 gives round(127.5) =
            // 128.
            paint.setAlpha(Math.round(alpha * 255));
            int w = result.getWidth();
            int h = result.getHeight();
            int mw = mark.getWidth();
            int mh = mark.getHeight();
            if (fillType == FILL_TYPE_TILE) {
                canvas.save();
                canvas.rotate(fillAngle, w / 2f, h / 2f);
                // The canvas turns about the image centre, so tiles cover a square the size of the
                // diagonal centred on the image, and the rotated grid still reaches every corner.
                // For a 300 by 400 image the diagonal is 500, so x runs from -100 to below 400 and
                // y from -50 to below 450.
                int diagonal = (int) Math.hypot(w, h);
                // Rows step two mark heights and columns one and a half mark widths, leaving gaps
                // between marks. A mark 60 pixels wide steps x by 90.
                for (int y = (h - diagonal) / 2; y < (h + diagonal) / 2; y += mh * 2) {
                    for (int x = (w - diagonal) / 2; x < (w + diagonal) / 2; x += mw + mw / 2) {
                        canvas.drawBitmap(mark, x, y, paint);
                    }
                }
                canvas.restore();
            } else {
                // The margin is one fortieth of the shorter side, but at least 4 pixels: a 1080 by
                // 1920 image gets 27, and a 100 by 100 image gets 4.
                int margin = Math.max(4, Math.min(w, h) / 40);
                float left;
                float top;
                // Any direction value other than 1 to 4 falls through to the bottom-right
                // placement, the same as 0.
                switch (direction) {
                    case 1:
                        left = margin;
                        top = h - mh - margin;
                        break;
                    case 2:
                        left = margin;
                        top = margin;
                        break;
                    case 3:
                        left = w - mw - margin;
                        top = margin;
                        break;
                    case 4:
                        left = (w - mw) / 2f;
                        top = (h - mh) / 2f;
                        break;
                    default:
                        left = w - mw - margin;
                        top = h - mh - margin;
                        break;
                }
                canvas.save();
                // The single mark rotates about its own centre, so fillAngle turns it in place
                // instead of swinging it across the image.
                canvas.rotate(fillAngle, left + mw / 2f, top + mh / 2f);
                canvas.drawBitmap(mark, left, top, paint);
                canvas.restore();
            }
            // The output is always JPEG at quality 95. JPEG keeps no alpha channel. The caller
            // receives the LightResource path, not the file path.
            String path = LightResourcePathUtils.generateGmuLightResourcePath("watermark_", ".image");
            try (OutputStream out = new FileOutputStream(LightResourcePathUtils.lightResourceToGmuCommonPath(path))) {
                result.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return path;
        }

        private Bitmap textMark() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setColor(Color.parseColor(textColor));
            Rect bounds = new Rect();
            // getTextBounds measures from the baseline origin, so bounds.top is negative. Drawing
            // at 1 - bounds.left, 1 - bounds.top puts the glyphs one pixel inside a bitmap that is
            // two pixels wider and taller than the bounds.
            paint.getTextBounds(text, 0, text.length(), bounds);
            Bitmap mark = Bitmap.createBitmap(Math.max(1, bounds.width() + 2), Math.max(1, bounds.height() + 2), Bitmap.Config.ARGB_8888);
            new Canvas(mark).drawText(text, 1 - bounds.left, 1 - bounds.top, paint);
            return mark;
        }

        private Bitmap loadImage(String image) throws IOException {
            if (image.startsWith("base64://")) {
                byte[] bytes = Base64.decode(image.substring("base64://".length()), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (image.startsWith("http")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(image).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // The connection is closed after the stream, whether decoding returned or
                    // threw.
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(LightResourcePathUtils.lightResourceToGmuCommonPath(image));
        }
    }
}
