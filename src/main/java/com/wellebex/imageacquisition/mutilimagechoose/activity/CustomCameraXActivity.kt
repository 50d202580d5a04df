/*
 * Runs a back-camera screen with a mask overlay. It captures one still, crops it to the mask,
 * undoes the device rotation, shows the result, and on confirm writes a JPEG to the caller's path.
 * Intent extras configure the mask before the views are bound. The CameraX preview and capture use
 * cases are tied to an inner lifecycle owner rather than to the activity. The activity's callbacks
 * drive that owner, and so does switching between the shooting and review states, so the feed
 * stops while a capture is being reviewed. An orientation listener keeps the last coarse device
 * rotation, which the crop step reads when a capture arrives.
 */
package com.wellebex.imageacquisition.mutilimagechoose.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.wellebex.gmubase.utils.GmuUtils
import com.wellebex.gmubase.utils.LogUtils
import com.wellebex.gmubase.utils.ToastUtils
import com.wellebex.gmubase.utils.permission.PermissionCallback
import com.wellebex.gmubase.utils.permission.PermissionUtils
import com.wellebex.imageacquisition.R
import com.wellebex.imageacquisition.mutilimagechoose.customcamerax.CustomCameraMaskView
import com.wellebex.imageacquisition.utils.ImageUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

class CustomCameraXActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "CustomCameraXActivity"
    }

    private lateinit var closeIv: ImageView
    /**
     * Stays null until binding succeeds, so the torch calls below do nothing before that point.
     */
    private var camera: Camera? = null
    /**
     * Null until startCamera runs, which waits for the camera permission.
     */
    private var imageCapture: ImageCapture? = null

    private lateinit var takePhotoIv: ImageView
    private lateinit var lightIv: ImageView
    private lateinit var maskView: CustomCameraMaskView

    private lateinit var cancelPreviewIv: ImageView
    private lateinit var confirmPreviewIv: ImageView
    private lateinit var previewCaptureIv: ImageView

    private lateinit var takePhotoGroup: Group
    private lateinit var previewGroup: Group

    /**
     * Written by the orientation listener on each change and read only when a capture is cropped,
     * so it reflects the pose at callback time, not at the tap.
     */
    var currentDeviceRotation = Surface.ROTATION_0
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // When the device lies flat the orientation is unknown, and the previous rotation
                // is kept.
                if (orientation == ORIENTATION_UNKNOWN) return

                // The sensor angle maps to the opposite Surface constant, for example an
                // orientation of 90 falls in 45..134 and yields ROTATION_270.
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                currentDeviceRotation = rotation
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hlig_custom_camerax_activity)
        // This must run before initView, because initView hands swRation, aspectRatio and the icon
        // name to the mask view.
        initIntentData()
        initView()
        initEvent()
        // Without the permission the camera starts only from the grant callback. On a denial a
        // toast is shown and no preview is bound.
        if (hasCameraPermission()) {
            startCamera()
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA,
                object : PermissionCallback() {
                    override fun onAllPermissionResult(grant: Boolean) {
                        if (grant) {
                            startCamera()
                        } else {
                            ToastUtils.showToast("请授予相机权限")
                        }
                    }
                })
        }
    }

    private fun initIntentData() {
        intent?.let {
            // Missing extras fall back to 0.8 for swRation and 1.0 for the aspect ratio. Missing
            // strings become empty.
            swRation = it.getDoubleExtra("swRation", 0.8)
            aspectRatio = it.getDoubleExtra("aspectRatio", 1.0)
            maskBgGmuIconName = it.getStringExtra("bgPath") ?: ""
            outputPath = it.getStringExtra("outpath") ?: ""
            LogUtils.d(
                TAG,
                "initIntentData swRation:$swRation aspectRatio:$aspectRatio maskBgGmuIconName:$maskBgGmuIconName outputPath:$outputPath"
            )
        }
    }

    private lateinit var previewViewHolder: PreviewView
    private fun initView() {
        closeIv = findViewById(R.id.custom_camera_close_iv)
        takePhotoIv = findViewById(R.id.custom_camera_take_photo_iv)
        lightIv = findViewById(R.id.custom_camera_light_iv)
        maskView = findViewById(R.id.custom_camera_mask_view)
        maskView.setCameraSWRatio(swRation)
        maskView.setCameraAspectRatio(aspectRatio)
        // The bgPath extra is used as a file stem, so "frame" loads gmu/gmu_icon/frame.png. If no
        // drawable comes back, the mask keeps its own look.
        GmuUtils.getDrawable(this, String.format("gmu/gmu_icon/%s.png", maskBgGmuIconName))
            ?.let { maskView.setMaskDrawable(it) }
        cancelPreviewIv = findViewById(R.id.custom_camera_cancel_preview_iv)
        confirmPreviewIv = findViewById(R.id.custom_camera_confirm_preview_iv)
        previewCaptureIv = findViewById(R.id.custom_camera_preview_capture_iv)
        previewViewHolder = findViewById(R.id.custom_camera_preview_view)
        takePhotoGroup = findViewById(R.id.custom_camera_take_photo_group)
        previewGroup = findViewById(R.id.custom_camera_preview_group)
    }

    private var lightOn = false
    private fun initEvent() {
        closeIv.setOnClickListener {
            finish()
        }
        takePhotoIv.setOnClickListener {
            takePhoto()
        }
        lightIv.setOnClickListener {
            // lightOn holds the user's torch choice, and the state switches below consult it.
            if (lightOn) {
                turnLightOff()
                lightOn = false
            } else {
                turnLightOn()
                lightOn = true
            }
        }
        cancelPreviewIv.setOnClickListener {
            switchToTakePhotoState()
        }
        confirmPreviewIv.setOnClickListener {
            saveBitmapToOutputPathAndPostResult()
        }
    }

    private fun turnLightOn() {
        lightIv.setImageResource(R.drawable.hlig_ctcamera_light_on)
        camera?.cameraControl?.enableTorch(true)
    }

    private fun turnLightOff() {
        lightIv.setImageResource(R.drawable.hlig_ctcamera_light_off)
        camera?.cameraControl?.enableTorch(false)
    }

    private fun saveBitmapToOutputPathAndPostResult() {
        try {
            val outputFile = File(outputPath)
            if (!outputFile.parentFile.exists()) {
                outputFile.parentFile.mkdirs()
            }
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
            // The last capture is written at full JPEG quality, then ImageUtils rewrites the same
            // path. If previewBitmap is null, nothing is written here.
            previewBitmap?.let {
                FileOutputStream(outputFile).use { out ->
                    it.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
            }
            ImageUtils.compressImageTo1080p(outputPath)
            // No result data is attached, so the caller reads the image back from the path it
            // supplied.
            setResult(Activity.RESULT_OK)
        } catch (e: Exception) {
            LogUtils.e(TAG, "保存预览图片出错", e)
            setResult(Activity.RESULT_CANCELED)
        }
        // Runs after either branch, so the screen closes whether the save worked or failed.
        finish()
    }

    override fun onStart() {
        super.onStart()
        // The listener is only enabled between onStart and onStop, so currentDeviceRotation is
        // frozen while the activity is stopped.
        orientationEventListener.enable()
        // Forwards the activity's lifecycle to the owner the camera is bound to.
        customLifeCycleOwner.start()
    }

    override fun onResume() {
        super.onResume()
        customLifeCycleOwner.resume()
    }

    override fun onPause() {
        super.onPause()
        customLifeCycleOwner.pause()
    }

    override fun onStop() {
        super.onStop()
        orientationEventListener.disable()
        customLifeCycleOwner.stop()
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the surface provider is attached and binding
        // happens on the main thread.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewViewHolder.surfaceProvider)

            imageCapture =
                ImageCapture.Builder().setFlashMode(ImageCapture.FLASH_MODE_OFF).build()

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Clears earlier bindings so a repeated startCamera does not leave duplicate use
                // cases bound.
                cameraProvider.unbindAll()
                camera = cameraProvider.bindToLifecycle(
                    customLifeCycleOwner,
                    cameraSelector,
                    preview,
                    imageCapture
                )
            } catch (e: Exception) {
                // When binding fails, camera stays null while imageCapture is already set.
                LogUtils.e(TAG, "Use case binding failed", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private var outputPath = ""
    private var swRation = 0.8
    private var aspectRatio = 1.0
    private var maskBgGmuIconName = ""
    private fun takePhoto() {
        // A tap before the camera is set up is ignored.
        val imageCapture = imageCapture ?: return
        imageCapture.takePicture(
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    // The use block closes the ImageProxy after decoding.
                    image.use {
                        // Captures from OnImageCapturedCallback arrive as JPEG, so the first plane
                        // holds the whole encoded file.
                        val buffer = image.planes.firstOrNull()?.buffer
                        if (null != buffer) {
                            val byteArray = ByteArray(buffer.remaining())
                            buffer.get(byteArray)
                            val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                            // The rotation the image needs and the device rotation read at this
                            // moment are both passed on to the crop.
                            previewBitmap = cropBitmap(
                                bitmap,
                                image.imageInfo.rotationDegrees,
                                currentDeviceRotation
                            )
                            previewCaptureIv.setImageBitmap(previewBitmap)
                            switchToPreviewCaptureResultState()
                        }
                    }
                }
            })
    }

    /**
     * Holds the cropped capture between the shot and the confirm tap.
     */
    private var previewBitmap: Bitmap? = null
    private fun switchToPreviewCaptureResultState() {
        takePhotoGroup.visibility = View.INVISIBLE
        previewGroup.visibility = View.VISIBLE
        // Pausing and then stopping the owner halts the camera feed while the result is shown,
        // matching the order of Android lifecycle events.
        customLifeCycleOwner.pause()
        customLifeCycleOwner.stop()
        // Only the torch is switched off. lightOn stays true so switchToTakePhotoState can turn it
        // back on.
        if (lightOn) {
            turnLightOff()
        }
    }

    private fun switchToTakePhotoState() {
        takePhotoGroup.visibility = View.VISIBLE
        previewGroup.visibility = View.INVISIBLE
        customLifeCycleOwner.start()
        customLifeCycleOwner.resume()
        if (lightOn) {
            turnLightOn()
        }
    }

    /**
     * Turns the raw capture into the image inside the mask. It rotates the capture upright, maps
     * the mask rectangle from view coordinates into bitmap pixels, crops, and then rotates by the
     * negative of the device rotation. The input bitmap is recycled, so callers must not reuse it.
     */
    private fun cropBitmap(
        bitmap: Bitmap,
        imageRotationDegrees: Int,
        deviceRotation: Int
    ): Bitmap {
        val maskRect = maskView.maskRect
        val previewWidth = previewViewHolder.width.toFloat()
        val previewHeight = previewViewHolder.height.toFloat()

        val rotateMatrix = Matrix()
        // imageRotationDegrees is the clockwise turn CameraX reports as needed to make the image
        // upright.
        rotateMatrix.setRotate(imageRotationDegrees.toFloat())
        val originRotateBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            rotateMatrix,
            true
        )
        // The source is no longer needed once the rotated copy exists.
        bitmap.recycle()

        // The preview fills the view center-cropped, so map the mask rect back into bitmap pixels
        val wScale = previewWidth / originRotateBitmap.width
        val hScale = previewHeight / originRotateBitmap.height
        // The larger scale is taken because that is the one that makes the image cover the whole
        // view. In the example scale is 0.48, so dx is (3000 - 2250) / 2 = 375 and dy is 0.
        val scale = max(wScale, hScale)
        val dx = (originRotateBitmap.width - previewWidth / scale) / 2

        val dy = (originRotateBitmap.height - previewHeight / scale) / 2

        val left = dx + maskRect.left / scale
        // In the example, a mask left edge of 100 view pixels lands at 375 + 100 / 0.48, about 583
        // bitmap pixels.
        val top = dy + maskRect.top / scale

        // Mask width and height are divided by the same scale, so an 800x800 mask in the example
        // crops about 1666x1666 pixels.
        val cropBitmap =
            Bitmap.createBitmap(originRotateBitmap, left.toInt(), top.toInt(), (maskRect.width() / scale).toInt(), (maskRect.height() / scale).toInt())

        // Each device rotation is undone by its own angle.
        val handledDeviceRotation = when (deviceRotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        // Upright captures skip the extra bitmap allocation.
        if (handledDeviceRotation != 0) {
            val rotateIv = Matrix()
            // When the device is held so the listener reports ROTATION_270, the crop is turned by
            // -270 degrees.
            rotateIv.setRotate(-handledDeviceRotation.toFloat())
            val rotatedBitmap = Bitmap.createBitmap(
                cropBitmap,
                0,
                0,
                cropBitmap.width,
                cropBitmap.height,
                rotateIv,
                true
            )
            cropBitmap.recycle()
            return rotatedBitmap
        }
        return cropBitmap
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    override fun onDestroy() {
        super.onDestroy()
        orientationEventListener.disable()
        // Destroying the owner ends the camera binding, because CameraX unbinds use cases when
        // their lifecycle owner is destroyed.
        customLifeCycleOwner.destroy()
    }

    /**
     * This is created with the activity, so it already exists when onStart first calls start.
     */
    private val customLifeCycleOwner = CustomLifecycleOwner()

    /**
     * A lifecycle that moves only when its methods are called. This lets the activity stop the
     * camera for the review state independently of its own lifecycle.
     */
    class CustomLifecycleOwner constructor() : LifecycleOwner {
        private val lifecycleRegistry = LifecycleRegistry(this)

        init {
            // The owner enters CREATED at construction, so the camera stays idle until start is
            // called.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }

        fun start() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        fun resume() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }

        fun pause() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }

        fun stop() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }

        fun destroy() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry
    }
}
