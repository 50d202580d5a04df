/*
 * Receives the Bundle built by PermissionsHelper, holding the granted and denied permission name
 * lists.
 */
package com.wellebex.gmubase.utils;

import android.os.Bundle;

/**
 * PermissionsHelper 的结果：全部授权走 onSucessed，否则走 onFailed
 */
public interface PermissionCallBack {
    void onSucessed(Bundle data);

    void onFailed(Bundle error);
}
