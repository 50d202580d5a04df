// Stand-in for CameraX (androidx.camera), a device that cannot be had here: which camera to open.
package androidx.camera.core;

public final class CameraSelector {
    /**
     * The front camera is missing here.
     */
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
