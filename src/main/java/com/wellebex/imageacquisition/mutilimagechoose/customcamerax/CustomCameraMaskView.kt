/*
 * Draws a dimmed overlay over the camera view that leaves a centered rectangle uncovered, with an
 * optional drawable painted inside that rectangle. The rectangle's size comes from two ratios,
 * which are read from XML attributes (defaults 0.8 and 1.0) or set in code. Its width is the view
 * width times cameraSWRatio, and its height is that width divided by cameraAspectRatio.
 * onSizeChanged computes maskRect, and onDraw fills the four bands around it with the mask color
 * and then draws the drawable within it.
 */
package com.wellebex.imageacquisition.mutilimagechoose.customcamerax

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.wellebex.imageacquisition.R

/**
 * 实现相机拍照的遮罩
 *
 *  cameraSWRatio 相机拍摄区域宽度（相机视图范围） 和 camera View 的宽度 的比值
 *  cameraAspectRatio 相机拍摄分辨率 的长宽比
 *
 */
class CustomCameraMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()

    /**
     * Stays all zeros until the first size change, so before layout the bottom band in onDraw
     * covers the whole view.
     */
    val maskRect = Rect()

    private var cameraSWRatio = 0.8

    private var cameraAspectRatio = 1.0

    private var maskDrawable: Drawable? = null

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.CustomCameraMaskView)
            cameraSWRatio =
                typedArray.getFloat(R.styleable.CustomCameraMaskView_cameraSWRatio, 0.8f).toDouble()
            cameraAspectRatio =
                typedArray.getFloat(R.styleable.CustomCameraMaskView_cameraAspectRatio, 1f)
                    .toDouble()
            // -1 marks an absent attribute, which leaves maskDrawable null so onDraw paints only
            // the dim bands.
            val maskImageResId = typedArray.getResourceId(R.styleable.CustomCameraMaskView_maskImage, -1)
            if (maskImageResId != -1) {
                maskDrawable = ContextCompat.getDrawable(context, maskImageResId)
            }
            typedArray.recycle()
        }
        paint.color = ContextCompat.getColor(context, R.color.hlig_mask_view_color)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: w=1000 and h=1500 with the default ratios give a width and height of 800, with
        // left 100 and top 350, so maskRect becomes (100, 350, 900, 1150).
        val maskWidth = (w * cameraSWRatio).toInt()
        var maskHight = (maskWidth / cameraAspectRatio).toInt()

        // When the derived height would be taller than the view, the rectangle falls back to a
        // square with sides of maskWidth.
        if (maskHight > h)
            maskHight = maskWidth

        val left = (w - maskWidth) / 2
        val top = (h - maskHight) / 2
        maskRect.set(left, top, left + maskWidth, top + maskHight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 上
        canvas.drawRect(0f, 0f, width.toFloat(), maskRect.top.toFloat(), paint)
        // 左
        canvas.drawRect(
            0f,
            maskRect.top.toFloat(),
            maskRect.left.toFloat(),
            maskRect.bottom.toFloat(),
            paint
        )
        // 右
        canvas.drawRect(
            maskRect.right.toFloat(),
            maskRect.top.toFloat(),
            width.toFloat(),
            maskRect.bottom.toFloat(),
            paint
        )
        // 下
        canvas.drawRect(0f, maskRect.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)

        maskDrawable?.apply {
            // The bounds are reassigned on every draw, so the drawable follows the current
            // maskRect.
            bounds = maskRect
            draw(canvas)
        }
    }
    fun setCameraSWRatio(ratio: Double){
        cameraSWRatio = ratio
        invalidate()
    }
    fun setCameraAspectRatio(ratio: Double){
        cameraAspectRatio = ratio
        invalidate()
    }
    fun setMaskDrawable(drawable: Drawable){
        maskDrawable = drawable
        invalidate()
    }
}
