// Stand-in for CameraX (androidx.camera), a device that cannot be had here: a capture yields a plain JPEG frame of a fixed size, taken by a back sensor that is turned
// against the upright picture, so that the project's own crop, rotation and save code runs.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public static final int FLASH_MODE_OFF = 2;
    /** The frame as the sensor gives it: landscape, turned 90 degrees against the upright picture. */
    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 480;
    public static final int SENSOR_ROTATION_DEGREES = 90;

    private ImageCapture() {
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }
    }

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        // a plain scene: a light background with a dark square in its centre
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(200, 220, 240));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(40, 60, 90));
        canvas.drawRect(FRAME_WIDTH / 2f - 80, FRAME_HEIGHT / 2f - 80, FRAME_WIDTH / 2f + 80, FRAME_HEIGHT / 2f + 80, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final ByteBuffer buffer = ByteBuffer.wrap(jpeg.toByteArray());
        final ImageProxy image = new ImageProxy() {
            public PlaneProxy[] getPlanes() {
                return new PlaneProxy[]{() -> buffer};
            }

            public ImageInfo getImageInfo() {
                return () -> SENSOR_ROTATION_DEGREES;
            }

            public void close() {
            }
        };
        // Every capture succeeds here, with the same frame.
        executor.execute(() -> callback.onCaptureSuccess(image));
    }

    public static class Builder {
        /**
         * The mode is ignored here; CameraX keeps it for captures.
         */
        public Builder setFlashMode(int flashMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
