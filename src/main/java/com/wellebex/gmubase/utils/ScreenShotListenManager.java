/*
 * Holds the listener type that UserCaptureManager calls; the default onShotImagePath does nothing.
 */
package com.wellebex.gmubase.utils;

/**
 * 截屏监听
 */
public class ScreenShotListenManager {

    /**
     * 收到新截屏图片路径时回调
     */
    public static class DefaultOnScreenShotListener {
        public boolean onShotImagePath(String imagePath) {
            return false;
        }
    }
}
