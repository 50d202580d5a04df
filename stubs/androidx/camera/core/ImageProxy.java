// Stand-in for CameraX (androidx.camera), a device that cannot be had here: a captured frame; for a JPEG capture its first plane holds the JPEG bytes.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
