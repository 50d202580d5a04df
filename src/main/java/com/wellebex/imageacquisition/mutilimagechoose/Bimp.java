/*
 * Holds the album's current selection in a static copy-on-write list and tells one registered
 * listener about adds and removes made through add and remove. Changes made directly on
 * tempSelectBitmap, such as the clear in ImageAcquisition, bypass the listener.
 */
package com.wellebex.imageacquisition.mutilimagechoose;

import com.wellebex.imageacquisition.mutilimagechoose.model.ImageData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 相册当前选中的图片，以及选中变化的监听
 */
public class Bimp {
    /**
     * Copy-on-write lets code iterate the list while another step edits it, without a
     * ConcurrentModificationException.
     */
    public static CopyOnWriteArrayList<ImageData> tempSelectBitmap = new CopyOnWriteArrayList<>();

    /**
     * There is one listener at a time; registering replaces the previous one.
     */
    private static OnBimpItemChangeListener sListener;

    public interface OnBimpItemChangeListener {
        void onItemAdd(ImageData item);

        void onItemRemove(int removeIndex, ImageData item);
    }

    public static List<ImageData> getTempSelectBitmap() {
        return tempSelectBitmap;
    }

    public static void add(ImageData item) {
        tempSelectBitmap.add(item);
        if (sListener != null) {
            sListener.onItemAdd(item);
        }
    }

    public static void remove(int index) {
        // The listener gets the index the item had before removal; an out-of-range index throws
        // before any notification.
        ImageData item = tempSelectBitmap.remove(index);
        if (sListener != null) {
            sListener.onItemRemove(index, item);
        }
    }

    public static void remove(ImageData item) {
        // Only the first equal item is removed; an absent item is ignored and nobody is notified.
        int index = tempSelectBitmap.indexOf(item);
        if (index >= 0) {
            remove(index);
        }
    }

    public static void registerChangeListener(OnBimpItemChangeListener listener) {
        sListener = listener;
    }

    public static void unregisterChangeListener() {
        sListener = null;
    }
}
