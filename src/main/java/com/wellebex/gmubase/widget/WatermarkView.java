/*
 * Draws a repeating grid of watermark text across a transparent view. Settings live in plain
 * fields, set directly or copied in by the nested Builder, whose build applies them and then
 * prepares the Paint; a view made any other way prepares its Paint at its first draw. Each draw
 * measures every text, may rotate the canvas about its center, then walks rows top to bottom and
 * cells left to right, cycling the texts per row or per cell. The text array and the measurement
 * table must keep the same length, which setWatermarkTextGroup keeps by allocating them together.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.wellebex.gmubase.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于上层容器绘制水印的控件，如果需要水印，将这个view加入到视图的最前面。
 */
public class WatermarkView extends View {

    private static final String TAG = "WatermarkView";

    /**
     * Defaults: size in sp, spacing in dp, rotation in degrees, alpha as a fraction from 0 to 1.
     */
    private static final String DEFAULT_TEXT_COLOR = "#000000";
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final double DEFAULT_TEXT_ALPHA = 1.0;
    private static final int DEFAULT_LINE_SPACE = 50;
    private static final int DEFAULT_ROTATE_ANGLE = -30;
    private static final int DEFAULT_TEXT_SPACE = 50;


    /**
     * Repeat modes read by onDraw: COLUMN gives each row one text repeated across it, ROW cycles
     * through the texts cell by cell; any other value draws nothing.
     */
    public static final int TEXT_REPEAT_MODE_ROW = 10;
    public static final int TEXT_REPEAT_MODE_COLUMN = 11;
    /**
     * Rotation modes: PAGE turns the whole canvas once about the view center and widens the tiled
     * area to cover the corners; WORD turns each text about its own cell center. Any other value
     * leaves the tiled area at zero, so nothing is drawn.
     */
    public static final int ROTATE_MODE_PAGE = 20;
    public static final int ROTATE_MODE_WORD = 21;

    /**
     * Both spacings hold dp until initParams runs, which overwrites them with pixel values, so
     * getters after that return pixels.
     */
    private int lineSpace = DEFAULT_LINE_SPACE;
    private int textSpace = DEFAULT_TEXT_SPACE;
    private int rotate = DEFAULT_ROTATE_ANGLE;
    private int textRepeatMode = TEXT_REPEAT_MODE_COLUMN;
    private int rotateMode = ROTATE_MODE_PAGE;


    /**
     * Only initParams reads these three, so changing them after the Paint exists has no visible
     * effect.
     */
    private int textSize = DEFAULT_TEXT_SIZE;
    private String textColor = DEFAULT_TEXT_COLOR;
    private double textAlpha = DEFAULT_TEXT_ALPHA;

    private String[] watermarkTextGroup;//水印文字列表
    /**
     * Per text, [0] holds its measured width and [1] its line height (descent minus ascent);
     * refilled at every draw.
     */
    private float[][] textMeasureGroup;//计算水印文字的尺寸

    /**
     * Null until initParams runs; onDraw takes null as the sign to build it.
     */
    private Paint paint;

    /**
     * No constructor reads attributes or builds the Paint; that waits for build or the first draw.
     */
    public WatermarkView(Context context) {
        super(context);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // A fresh Paint on each call, so nothing from an earlier Paint is kept.
        paint = new Paint();
        int textColor;
        // Color.parseColor throws on strings it cannot read, such as one missing the leading #;
        // the view then falls back to the default black instead of failing.
        try {
            textColor = Color.parseColor(this.textColor);
        } catch (Exception e) {
            textColor = Color.parseColor(DEFAULT_TEXT_COLOR);
        }
        paint.setColor(textColor);
        // The sp size is scaled by the display metrics, so the system font scale also changes the
        // watermark size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, this.getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextAlign(Paint.Align.LEFT);
        // Alpha maps 0..1 onto 0..255 by truncation, e.g. 0.5 gives 127.
        paint.setAlpha((int) (255 * textAlpha));
        setBackgroundColor(Color.TRANSPARENT);//view为透明背景

        //重新计算textSpace和lineSpace
        textSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSpace, getResources().getDisplayMetrics());
        // Both conversions truncate to int; at a density of 3 the default 50 dp becomes 150 px.
        // The pixel value replaces the dp value in the same field.
        lineSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSpace, getResources().getDisplayMetrics());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here skips measuring, so the measurement table, still null when no texts were
        // set, is never touched.
        if (watermarkTextGroup == null || watermarkTextGroup.length == 0) {
            LogUtils.w(TAG, "未传水印文字，水印无法开启");
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // In WORD mode the tiled area is the view itself; in PAGE mode it is a square whose side
        // is the view diagonal plus one line space, so the rotated grid still reaches the corners.
        // For 1080x1920 px and a 150 px line space the diagonal is about 2202, giving 2352, so
        // drawing starts at y = (1920 - 2352) / 2 = -216 and x = (1080 - 2352) / 2 = -636.
        int extendLength = 0;//整页旋转时需要扩展的绘制长度
        int effectiveDrawHeight = 0;//实际绘制的高度
        int effectiveDrawWidth = 0;//实际绘制的宽度

        if (rotateMode == ROTATE_MODE_PAGE) {
            extendLength = (int) Math.sqrt(width * width + height * height) + lineSpace;
            // Rotating once, before any text is drawn, turns every later drawText by the same
            // angle about the view center; the default -30 turns counterclockwise.
            canvas.rotate(rotate, width / 2F, height / 2F);
            effectiveDrawHeight = extendLength;
            effectiveDrawWidth = extendLength;
        } else if (rotateMode == ROTATE_MODE_WORD) {
            effectiveDrawHeight = height;
            effectiveDrawWidth = width;
        }

        // A view that no Builder built gets its paint from its own settings at the first draw.
        if (paint == null) {
            initParams();
        }
        //画布绘制前需要首先计算出每一个文字的尺寸
        for (int i = 0; i < watermarkTextGroup.length; i++) {
            String text = watermarkTextGroup[i];
            textMeasureGroup[i][0] = paint.measureText(text);
            textMeasureGroup[i][1] = paint.descent() - paint.ascent();

        }

        if (textRepeatMode == TEXT_REPEAT_MODE_COLUMN) {//一列列绘制
            // Coordinates mark the top-left of a cell textWidth + textSpace wide and textHeight +
            // lineSpace tall; each loop advances by exactly that size, so it ends only when that
            // step is positive.
            float locationY = (height - effectiveDrawHeight) / 2F;
            int index = 0;
            while (locationY < effectiveDrawHeight) {//locationY控制绘制的Y坐标，从应该绘制的垂直位置开始绘制
                // The text is picked once per row, so every cell in this row repeats the same
                // string.
                String text = watermarkTextGroup[index];
                float textWidth = textMeasureGroup[index][0];
                float textHeight = textMeasureGroup[index][1];

                float locationX = (width - effectiveDrawWidth) / 2F;
                while (locationX < effectiveDrawWidth) {
                    if (rotateMode == ROTATE_MODE_WORD) {
                        // save and restore keep each per-word rotation from adding onto the next
                        // cell.
                        canvas.save();
                        canvas.rotate(rotate, locationX + (textSpace + textWidth) / 2F,
                                locationY + (lineSpace + textHeight) / 2F);//以文字区域中心为旋转点
                    }
                    // The y passed to drawText is the baseline, half a line space below the cell
                    // top; with left alignment x is where the text starts, half a text space into
                    // the cell.
                    canvas.drawText(text, locationX + textSpace / 2F, locationY + lineSpace / 2F, paint);
                    if (rotateMode == ROTATE_MODE_WORD) {
                        canvas.restore();
                    }
                    locationX = locationX + textWidth + textSpace;//每绘制一个文字后X坐标后移
                }

                locationY = locationY + textHeight + lineSpace;//一行绘制完毕以后Y坐标下移
                // The next row takes the next text, wrapping to the first; with texts A and B the
                // rows read A, B, A, B.
                if (++index >= watermarkTextGroup.length) {//在对应的index里面取出来在此坐标上的文字。
                    index = 0;
                }
            }
        } else if (textRepeatMode == TEXT_REPEAT_MODE_ROW) {//一行行绘制
            float locationY = (height - effectiveDrawHeight) / 2F;
            int index = 0;
            LogUtils.d("waterMarkView", "开始绘制");
            while (locationY < effectiveDrawHeight) {//locationY控制绘制的Y坐标，从应该绘制的垂直位置开始绘制
                float locationX = (width - effectiveDrawWidth) / 2F;
                while (locationX < effectiveDrawWidth) {
                    // Here the index moves per cell and carries on past row ends, so with A, B, C
                    // and two cells per row the rows read AB, CA, BC.
                    String text = watermarkTextGroup[index];
                    float textWidth = textMeasureGroup[index][0];
                    float textHeight = textMeasureGroup[index][1];
                    if (rotateMode == ROTATE_MODE_WORD) {
                        canvas.save();
                        canvas.rotate(rotate, locationX + (textSpace + textWidth) / 2F,
                                locationY + (lineSpace + textHeight) / 2F);
                    }
                    canvas.drawText(text, locationX + textSpace / 2F, locationY + lineSpace / 2F, paint);
                    if (rotateMode == ROTATE_MODE_WORD) {
                        canvas.restore();
                    }

                    locationX = locationX + textWidth + textSpace;//每绘制一个文字后X坐标后移
                    if (++index >= watermarkTextGroup.length) {//在对应的index里面取出来在此坐标上的文字。
                        index = 0;
                    }
                }
                // The row step reads the height of the next text to draw, which equals every other
                // height as noted above.
                locationY = locationY + textMeasureGroup[index][1] + lineSpace;//一行绘制完毕以后Y坐标下移
            }
        }


    }


    public String[] getWatermarkTextGroup() {
        return watermarkTextGroup;
    }

    /**
     * Stores the given array itself and allocates a matching measurement table; null or empty
     * input is ignored and the previous texts stay.
     */
    public void setWatermarkTextGroup(String... watermarkTextGroup) {
        if (watermarkTextGroup == null || watermarkTextGroup.length == 0) {
            return;
        }
        this.watermarkTextGroup = watermarkTextGroup;
        textMeasureGroup = new float[this.watermarkTextGroup.length][2];
    }

    public int getLineSpace() {
        return lineSpace;
    }

    /**
     * The view's setters store values as given with no checks; spacing is read as dp and the text
     * style only when initParams builds the Paint.
     */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getTextSpace() {
        return textSpace;
    }

    public void setTextSpace(int textSpace) {
        this.textSpace = textSpace;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getTextRepeatMode() {
        return textRepeatMode;
    }

    public void setTextRepeatMode(int textRepeatMode) {
        this.textRepeatMode = textRepeatMode;
    }

    public int getRotateMode() {
        return rotateMode;
    }

    public void setRotateMode(int rotateMode) {
        this.rotateMode = rotateMode;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public double getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(double textAlpha) {
        this.textAlpha = textAlpha;
    }

    /**
     * Collects settings with checks and hands them to a new view in build. Spacing setters ignore
     * negatives, alpha outside 0..1 is ignored and blank texts are dropped; rotation, modes, size
     * and color are stored as given.
     */
    public static class Builder {
        public String[] waterMarkTextGroup;//水印文字列表
        public int lineSpace = DEFAULT_LINE_SPACE;
        public int textSpace = DEFAULT_TEXT_SPACE;
        public int rotate = DEFAULT_ROTATE_ANGLE;
        public int textRepeatMode = TEXT_REPEAT_MODE_COLUMN;
        public int rotateMode = ROTATE_MODE_PAGE;


        private int textSize = DEFAULT_TEXT_SIZE;
        private String textColor = DEFAULT_TEXT_COLOR;
        private double textAlpha = DEFAULT_TEXT_ALPHA;

        public Builder() {

        }

        public String[] getWaterMarkTextGroup() {
            return waterMarkTextGroup;
        }

        /**
         * 设置文字为一个列表，传入多个文字内容会周期地出现在水印中。
         *
         * @param waterMarkTextGroup 文字列表
         * @return builder
         */
        public Builder setWaterMarkTextGroup(String... waterMarkTextGroup) {
            if (waterMarkTextGroup == null || waterMarkTextGroup.length == 0) {
                return this;
            }
            // Null, empty and whitespace-only entries are dropped, so {"A", "  ", null} keeps only
            // "A". If every entry is dropped the array is empty, the view ignores it and shows no
            // watermark.
            List<String> tempList = new ArrayList<>();//剔除空字符串
            for (String aGroup : waterMarkTextGroup) {
                if (aGroup == null || TextUtils.isEmpty(aGroup.trim())) {//判断字符串是否为空，这里为空字符串或者全空格都认为是空字符串。
                    continue;
                }
                tempList.add(aGroup);
            }
            this.waterMarkTextGroup = tempList.toArray(new String[0]);
            return this;
        }

        public int getLineSpace() {
            return lineSpace;
        }

        /**
         * 设置每一行/列的行距/列距，数值的大小需要由开发者按照水印文字大小和每行距离进行设置，正值。
         * 注意：行距和列距是一个针对每个单列单行水印框的概念，因此设置的时候数据建议进行调整，不能使水印过于紧密而互相重叠
         *
         * @param lineSpace 行距
         * @return builder
         */
        public Builder setLineSpace(int lineSpace) {
            if (lineSpace < 0) {
                return this;
            }
            this.lineSpace = lineSpace;
            return this;
        }

        public int getTextSpace() {
            return textSpace;
        }

        /***
         * 设置每个文字的间距，正值。
         * @param textSpace 文字间距
         * @return builder
         */
        public Builder setTextSpace(int textSpace) {
            if (textSpace < 0) {
                return this;
            }
            this.textSpace = textSpace;
            return this;
        }

        public int getRotate() {
            return rotate;
        }

        /**
         * 设置水印的倾斜角度，如果设成0度则为水平排列，顺时针旋转。
         * 注意：在设置倾斜角度的范围建议为水印显示的过程中注意角度过大和过小对水印显示带来的影响，尤其是水印文字为数个字符的情况下
         *
         * @param rotate 角度
         * @return builder
         */
        public Builder setRotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public int getTextRepeatMode() {
            return textRepeatMode;
        }

        /**
         * 设置水印文字的重复模式，列重复、行重复两种。请注意：{@link #TEXT_REPEAT_MODE_COLUMN},{@link #TEXT_REPEAT_MODE_ROW}
         *
         * @param textRepeatMode 重复模列式或者行式
         * @return builder
         * @see #TEXT_REPEAT_MODE_COLUMN
         * @see #TEXT_REPEAT_MODE_ROW
         */
        public Builder setTextRepeatMode(int textRepeatMode) {
            this.textRepeatMode = textRepeatMode;
            return this;
        }

        public int getRotateMode() {
            return rotateMode;
        }

        /**
         * 设置旋转的模式，请注意：{@link #ROTATE_MODE_PAGE},{@link #ROTATE_MODE_WORD}
         *
         * @param rotateMode 全局旋转还是单字旋转
         * @return builer
         * @see #ROTATE_MODE_PAGE
         * @see #ROTATE_MODE_WORD
         */
        public Builder setRotateMode(int rotateMode) {
            this.rotateMode = rotateMode;
            return this;
        }

        public int getTextSize() {
            return textSize;
        }

        /**
         * 设置文字大小，单位sp
         *
         * @param textSize 文字大小，单位sp
         * @return builder
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }


        public String getTextColor() {
            return textColor;
        }

        /**
         * 传入字符串颜色，需要#开头.
         *
         * @param textColor 文字颜色
         * @return builder
         */
        public Builder setTextColor(String textColor) {
            this.textColor = textColor;
            return this;
        }

        public double getTextAlpha() {
            return textAlpha;
        }

        /**
         * 文字透明度，大于等于0，小于等于1
         *
         * @param textAlpha 设置透明度
         */
        public void setTextAlpha(double textAlpha) {
            // Values outside 0..1 keep the previous alpha; unlike the other setters this one
            // returns nothing, so it cannot be chained.
            if (textAlpha < 0 || textAlpha > 1) {
                return;
            }
            this.textAlpha = textAlpha;
        }


        public WatermarkView build(Context context) {
            WatermarkView watermarkView = new WatermarkView(context);
            watermarkView.setWatermarkTextGroup(waterMarkTextGroup);
            watermarkView.setTextSize(textSize);
            watermarkView.setTextColor(textColor);
            watermarkView.setTextAlpha(textAlpha);
            watermarkView.setTextSpace(textSpace);
            watermarkView.setLineSpace(lineSpace);
            watermarkView.setRotate(rotate);
            watermarkView.setRotateMode(rotateMode);
            watermarkView.setTextRepeatMode(textRepeatMode);
            // Runs after every setter because it reads them to build the Paint and converts the
            // spacing from dp to px; called earlier, the Paint would use the defaults.
            watermarkView.initParams();
            return watermarkView;
        }
    }

}
