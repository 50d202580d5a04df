/*
 * A button that draws its background image itself: setBackgroundResource and setBackgroundDrawable
 * turn the image into a Bitmap kept in mBitmap. onDraw paints it inside the padding, placed by
 * applyScaleType according to an ImageView.ScaleType, before the normal button drawing puts the
 * label on top. applyScaleType writes into the shared mMatrix, which onDraw resets on every draw.
 * With no bitmap only the normal button drawing runs.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

public class GmuBackButton extends AppCompatButton {

    /**
     * FIT_START by default: scaled to fit and pinned to the top-left of the padded area.
     */
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_START;

    private Bitmap mBitmap;
    /**
     * Reused on each draw instead of allocated per frame; onDraw resets it before each use.
     */
    private final Matrix mMatrix = new Matrix();

    public GmuBackButton(Context context) {
        super(context);
    }

    public GmuBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GmuBackButton(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundResource(int resId) {

        // Neither background override calls the superclass, so the view's own background is
        // untouched and the image lives only in mBitmap; 0 clears it.
        if (resId != 0) {
            try {
                // decodeResource returns null for resources it cannot decode, such as XML
                // drawables, and onDraw then falls back to the plain button.
                mBitmap = BitmapFactory.decodeResource(getResources(), resId);
                invalidate();
            } catch (Exception e) {
                mBitmap = null;
            }
        } else {
            mBitmap = null;
            invalidate();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background != null) {
            try {
                // Drawables without an intrinsic size, such as a ColorDrawable, report -1, which
                // makes createBitmap throw, and the catch then leaves no image.
                int intrinsicWidth = background.getIntrinsicWidth();
                int intrinsicHeight = background.getIntrinsicHeight();
                Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The caller's drawable keeps these new bounds after the call.
                background.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                background.draw(canvas);
                mBitmap = bitmap;
                invalidate();
            } catch (Exception e) {
                mBitmap = null;
            }
        } else {
            mBitmap = null;
            invalidate();
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {

        // Takes effect on the next draw.
        mScaleType = scaleType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first and the label over it.
        if (mBitmap == null) {
            super.onDraw(canvas);
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int width = getWidth();
        int height = getHeight();

        // Size inside the padding: a 120x60 view with 10 padding on every side gives 100x40.
        int viewWidth = width - paddingLeft - paddingRight;
        int viewHeight = height - paddingTop - paddingBottom;

        mMatrix.reset();
        applyScaleType(mBitmap, viewWidth, viewHeight);

        canvas.save();
        // Translating first puts the matrix in content coordinates, with (0,0) at the top-left
        // inside the padding.
        canvas.translate(paddingLeft, paddingTop);
        canvas.concat(mMatrix);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.restore();
        super.onDraw(canvas);
    }

    private void applyScaleType(Bitmap bitmap, int viewWidth, int viewHeight) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        switch (mScaleType) {
            case CENTER: {
                // No scaling: a 40x40 bitmap in a 100x40 area gets dx 30 and dy 0, and a larger
                // bitmap gets negative offsets and runs past the area.
                float dx = (viewWidth - bitmapWidth) * 0.5f;
                float dy = (viewHeight - bitmapHeight) * 0.5f;
                mMatrix.postTranslate(dx, dy);
                break;
            }
            case CENTER_CROP: {
                float scale;
                float dx = 0, dy = 0;
                float sx = (float) viewWidth / bitmapWidth;
                float sy = (float) viewHeight / bitmapHeight;
                // The larger ratio covers both sides: a 50x50 bitmap in 100x40 gives sx 2, sy 0.8,
                // scale 2, drawn 100x100 with dy -30, so the overflow splits evenly top and
                // bottom.
                if (sx > sy) {
                    scale = sx;
                    dy = (viewHeight - bitmapHeight * scale) * 0.5f;
                } else {
                    scale = sy;
                    dx = (viewWidth - bitmapWidth * scale) * 0.5f;
                }
                mMatrix.setScale(scale, scale);
                mMatrix.postTranslate(dx, dy);
                break;
            }
            case CENTER_INSIDE: {
                float scale;
                float dx;
                float dy;
                // Never enlarges: a 200x100 bitmap in 100x100 gets scale 0.5, is drawn 100x50,
                // with dx 0 and dy 25.
                if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                    scale = 1.0f;
                } else {
                    float sx = (float) viewWidth / bitmapWidth;
                    float sy = (float) viewHeight / bitmapHeight;
                    scale = Math.min(sx, sy);
                }
                dx = (viewWidth - bitmapWidth * scale) * 0.5f;
                dy = (viewHeight - bitmapHeight * scale) * 0.5f;
                mMatrix.setScale(scale, scale);
                mMatrix.postTranslate(dx, dy);
                break;
            }
            case FIT_START: {
                float scale;
                float sx = (float) viewWidth / bitmapWidth;
                float sy = (float) viewHeight / bitmapHeight;
                // The smaller ratio keeps the whole bitmap visible, and with no translation it
                // stays at the top-left.
                scale = Math.min(sx, sy);
                mMatrix.setScale(scale, scale);
                break;
            }
            case FIT_END: {
                float scale;
                float sx = (float) viewWidth / bitmapWidth;
                float sy = (float) viewHeight / bitmapHeight;
                scale = Math.min(sx, sy);
                mMatrix.setScale(scale, scale);
                // All leftover space goes before the image, pushing it to the bottom-right.
                float dx = viewWidth - bitmapWidth * scale;
                float dy = viewHeight - bitmapHeight * scale;
                mMatrix.postTranslate(dx, dy);
                break;
            }
            case FIT_XY: {
                // Independent factors fill the area exactly, so the aspect ratio can change.
                float scaleX = (float) viewWidth / bitmapWidth;
                float scaleY = (float) viewHeight / bitmapHeight;
                mMatrix.setScale(scaleX, scaleY);
                break;
            }
            default: {
                // FIT_CENTER and others: fit and center
                float scale;
                float sx = (float) viewWidth / bitmapWidth;
                float sy = (float) viewHeight / bitmapHeight;
                scale = Math.min(sx, sy);
                mMatrix.setScale(scale, scale);
                // A 50x50 bitmap in 100x40 gets scale 0.8, is drawn 40x40, with dx 30 and dy 0.
                float dx = (viewWidth - bitmapWidth * scale) * 0.5f;
                float dy = (viewHeight - bitmapHeight * scale) * 0.5f;
                mMatrix.postTranslate(dx, dy);
                break;
            }
        }
    }
}
