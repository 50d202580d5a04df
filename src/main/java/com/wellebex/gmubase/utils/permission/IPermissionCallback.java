/*
 * Receives one PermissionBean per requested permission when a request ends.
 */
package com.wellebex.gmubase.utils.permission;

import java.util.ArrayList;

/**
 * 权限申请结果：每个权限的状态见 PermissionBean.getPermissionStatus()
 */
public interface IPermissionCallback {
    void onPermissionResult(ArrayList<PermissionBean> permissionBeans);
}
