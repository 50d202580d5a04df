/*
 * Shows and hides two independent wait dialogs for video work through one shared instance: a
 * loading dialog built from a custom layout and a ProgressDialog with a fixed message. Each method
 * only posts its work to HybridCore.mainHandler, so both dialog fields are read and written on
 * that handler's thread, and a show followed by a dismiss runs in the order it was posted.
 */
package com.wellebex.videogmu.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.videogmu.R;

/**
 * 视频处理时的等待框：加载框（布局 hlvd_compress_loading）与普通进度框，可在任意线程调用
 */
public class DialogUtil {
    private static final DialogUtil sInstance = new DialogUtil();
    private Dialog loadingDialog;
    private Dialog dialog;

    public static DialogUtil getInstance() {
        return sInstance;
    }

    public void showLoadingDialog(final Activity activity) {
        HybridCore.mainHandler.post(() -> {
            // The check runs inside the posted task rather than at call time, because the activity
            // may begin finishing before the task runs.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = new Dialog(activity, R.style.dialog_style);
            loadingDialog.setContentView(R.layout.hlvd_compress_loading);
            // Not cancelable, so the back key does not close it; only dismissLoadingDialog does.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        });
    }

    public void dismissLoadingDialog() {
        HybridCore.mainHandler.post(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The field is cleared even when the dialog was not showing, which drops the reference
            // to the dialog and its activity and makes a repeated dismiss do nothing.
            loadingDialog = null;
        });
    }

    public void showDialog(final Activity activity) {
        HybridCore.mainHandler.post(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The ProgressDialog keeps its default style and shows only the message set below.
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage("视频处理中...");
            progress.setCancelable(false);
            dialog = progress;
            dialog.show();
        });
    }

    public void dismissDialog() {
        HybridCore.mainHandler.post(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The field is cleared whether or not a dialog was showing, so a second dismissDialog
            // finds nothing to close.
            dialog = null;
        });
    }
}
