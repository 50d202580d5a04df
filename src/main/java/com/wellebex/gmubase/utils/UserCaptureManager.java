/*
 * Detects screenshots by watching MediaStore's external images and checking whether the newest
 * image path looks like one. The singleton registers one ContentObserver when the first listener
 * starts and unregisters it when the last one stops. On each change checkNewImage reads the newest
 * row, filters it by start time, repeated path and keywords, then calls each listener.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.wellebex.gmubase.manager.HybridCore;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 用户截屏监听：监听媒体库新增图片，路径像截屏的告诉监听者
 */
public class UserCaptureManager {
    private static final String TAG = "UserCaptureManager";
    /**
     * Matched as lowercase substrings anywhere in the full path, directory names included.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "截屏", "截图"};
    private static final UserCaptureManager sInstance = new UserCaptureManager();

    /**
     * The copy-on-write set lets checkNewImage iterate while listeners are added or removed;
     * adding the same listener twice keeps one entry.
     */
    private final Set<ScreenShotListenManager.DefaultOnScreenShotListener> mListeners = new CopyOnWriteArraySet<>();
    private ContentObserver mObserver;
    /**
     * In seconds because DATE_ADDED is stored in seconds; images added before the observer started
     * are ignored.
     */
    private long mStartSeconds;
    private String mLastPath;

    public static UserCaptureManager getInstance() {
        return sInstance;
    }

    public synchronized void startScreenShotListener(ScreenShotListenManager.DefaultOnScreenShotListener listener) {
        mListeners.add(listener);
        // Later listeners share the running observer, and mStartSeconds keeps its first value.
        if (mObserver != null) {
            return;
        }
        mStartSeconds = System.currentTimeMillis() / 1000;
        // Change events arrive through the main handler, so the MediaStore query and listener
        // calls run on that thread.
        mObserver = new ContentObserver(HybridCore.mainHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewImage();
            }
        };
        HybridCore.getInstance().getContext().getContentResolver()
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public synchronized void stopScreenShotListener(ScreenShotListenManager.DefaultOnScreenShotListener listener) {
        mListeners.remove(listener);
        // The observer is unregistered only when no listener remains; removing an unknown listener
        // just leaves the set unchanged.
        if (mListeners.isEmpty() && mObserver != null) {
            HybridCore.getInstance().getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private void checkNewImage() {
        Context context = HybridCore.getInstance().getContext();
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // Comparing with mLastPath stops the several change events for one image from
            // notifying twice.
            if (path == null || added < mStartSeconds || path.equals(mLastPath) || !isScreenShotPath(path)) {
                return;
            }
            mLastPath = path;
            for (ScreenShotListenManager.DefaultOnScreenShotListener listener : mListeners) {
                // The listener's boolean result is ignored.
                listener.onShotImagePath(path);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "checkNewImage: " + e);
        }
    }

    private static boolean isScreenShotPath(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
