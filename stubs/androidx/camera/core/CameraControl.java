// Stand-in for CameraX (androidx.camera), a device that cannot be had here: the bound camera's torch, which it keeps as its state.
package androidx.camera.core;

public class CameraControl {
    private boolean torchOn;

    /**
     * Only stored here; CameraX returns a future.
     */
    public void enableTorch(boolean torch) {
        torchOn = torch;
    }
}
