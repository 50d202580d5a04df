/*
 * Shows a short toast and cancels the previous one first, so rapid calls replace each other
 * instead of queueing; the application context keeps the static toast from holding on to an
 * activity.
 */
package com.wellebex.imageacquisition.mutilimagechoose.adapter;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个提示
 */
public class MyToast {
    private static Toast sToast;

    public static void showTextToast(Context context, String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
