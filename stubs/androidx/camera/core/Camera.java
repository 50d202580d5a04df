// Stand-in for CameraX (androidx.camera), a device that cannot be had here: a camera bound to a lifecycle.
package androidx.camera.core;

/**
 * A class here; CameraX's Camera is an interface.
 */
public class Camera {
    private final CameraControl cameraControl = new CameraControl();

    public CameraControl getCameraControl() {
        return cameraControl;
    }
}
