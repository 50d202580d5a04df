/*
 * Finds the app's own color and drawable resources by name instead of id, resolving names with
 * getIdentifier in the app package.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 按名称取应用资源
 */
public class ResUtil {

    public static int generateId() {
        return View.generateViewId();
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getId(context, name, "color"), context.getTheme());
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getId(context, name, "drawable"), context.getTheme());
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches; getColor and getDrawable then throw
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
