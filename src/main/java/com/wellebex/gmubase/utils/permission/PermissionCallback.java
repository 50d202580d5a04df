/*
 * Collapses the result list into one status and reports it through two hooks that do nothing
 * unless overridden.
 */
package com.wellebex.gmubase.utils.permission;

import java.util.ArrayList;

/**
 * 把权限申请结果归为一个状态：0 全部授权；否则为第一个未授权权限的状态（-1 拒绝，-2 永久拒绝）
 */
public abstract class PermissionCallback implements IPermissionCallback {

    @Override
    public void onPermissionResult(ArrayList<PermissionBean> permissionBeans) {
        int status = PermissionBean.PERMISSION_GRANTED;
        for (PermissionBean bean : permissionBeans) {
            if (bean.getPermissionStatus() != PermissionBean.PERMISSION_GRANTED) {
                status = bean.getPermissionStatus();
                // The first non-granted bean decides: if the second of three is not granted, its
                // status is reported whatever the third holds.
                break;
            }
        }
        // The int hook always runs before the boolean hook.
        onPermissionResult(status);
        onAllPermissionResult(status == PermissionBean.PERMISSION_GRANTED);
    }

    public void onPermissionResult(int status) {
    }

    public void onAllPermissionResult(boolean granted) {
    }
}
