/*
 * Lets PermissionRequestDialogHolder drive either dialog fragment type: check and request
 * permissions, dismiss, and reach the host Activity.
 */
package com.wellebex.gmubase.utils.permission;

import android.app.Activity;

/**
 * 承载 PermissionRequestDialogHolder 的对话框
 */
interface IDialogFragment {
    boolean checkPermission(String permission);

    void requestPermissions(int requestCode, String[] permissions);

    void dismissDialog();

    Activity getCurrentActivity();
}
