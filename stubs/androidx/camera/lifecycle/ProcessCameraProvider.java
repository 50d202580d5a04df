// Stand-in for CameraX (androidx.camera), a device that cannot be had here: the process's camera provider, ready at once, which binds the back camera to a lifecycle.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Hands out one shared provider through an already-done future; binding ignores its arguments and
 * makes a new Camera, unlike CameraX, which binds the given use cases.
 */
public class ProcessCameraProvider {
    private static final ProcessCameraProvider sInstance = new ProcessCameraProvider();
    private Camera boundCamera;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            public boolean isCancelled() {
                return false;
            }

            public boolean isDone() {
                return true;
            }

            public ProcessCameraProvider get() {
                return sInstance;
            }

            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return sInstance;
            }
        };
    }

    public void unbindAll() {
        boundCamera = null;
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        boundCamera = new Camera();
        return boundCamera;
    }
}
