// Stand-in for CameraX (androidx.camera), a device that cannot be had here: how a captured frame is turned against the upright picture.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
