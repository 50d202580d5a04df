// Stand-in for CameraX (androidx.camera), a device that cannot be had here: the preview use case, which hands frames to the surface provider of a PreviewView.
package androidx.camera.core;

public class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public interface SurfaceProvider {
    }

    /**
     * Only stored; no frames reach it here.
     */
    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
