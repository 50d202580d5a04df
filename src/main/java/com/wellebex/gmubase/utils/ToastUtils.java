/*
 * Shows a short toast from any thread by posting to HybridCore's main handler, using HybridCore's
 * context.
 */
package com.wellebex.gmubase.utils;

import android.widget.Toast;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 在主线程弹出短提示
 */
public class ToastUtils {

    public static void showToast(final String text) {
        HybridCore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HybridCore.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
