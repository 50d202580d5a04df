/*
 * Lets a handler grant some of the resources a page origin asked for, or deny the request.
 */
package com.wellebex.gmubase.webview;

import android.net.Uri;

/**
 * 网页申请的资源（摄像头、麦克风等）
 */
public interface IPermissionRequest {
    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();

    Object getRealObject();
}
