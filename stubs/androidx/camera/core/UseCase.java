// Stand-in for CameraX (androidx.camera), a device that cannot be had here: what a camera is bound to.
package androidx.camera.core;

public abstract class UseCase {
}
