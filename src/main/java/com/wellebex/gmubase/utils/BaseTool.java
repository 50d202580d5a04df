/*
 * Reads the system status bar height in pixels from the platform's dimension resource.
 */
package com.wellebex.gmubase.utils;

import android.content.res.Resources;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 系统界面尺寸
 */
public class BaseTool {

    public static int getStatusBarHeight() {
        Resources resources = HybridCore.getInstance().getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform does not define the resource.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
