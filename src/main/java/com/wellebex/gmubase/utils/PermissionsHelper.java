/*
 * Requests permissions through PermissionUtils, then sorts the per-permission results into granted
 * and denied name lists stored in one Bundle under the two public keys. The same Bundle goes to
 * onSucessed or onFailed.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.os.Bundle;

import com.wellebex.gmubase.utils.permission.IPermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionBean;
import com.wellebex.gmubase.utils.permission.PermissionUtils;

import java.util.ArrayList;

/**
 * 申请一组权限（经 PermissionUtils），结果里带上已授权与未授权的权限名
 */
public class PermissionsHelper {
    public static final String KEY_GRANTED_PERMISSIONS = "grantedPermissions";
    public static final String KEY_DENIED_PERMISSIONS = "deniedPermissions";

    public static void checkPermission(Activity activity, String[] permissions, final PermissionCallBack callBack) {
        PermissionUtils.requestPermission(activity, permissions, new IPermissionCallback() {
            @Override
            public void onPermissionResult(ArrayList<PermissionBean> permissionBeans) {
                ArrayList<String> granted = new ArrayList<>();
                ArrayList<String> denied = new ArrayList<>();
                // Any status other than PERMISSION_GRANTED counts as denied, so temporary and
                // permanent denials end up in the same list.
                for (PermissionBean bean : permissionBeans) {
                    (bean.getPermissionStatus() == PermissionBean.PERMISSION_GRANTED ? granted : denied).add(bean.getPermission());
                }
                Bundle data = new Bundle();
                data.putStringArrayList(KEY_GRANTED_PERMISSIONS, granted);
                data.putStringArrayList(KEY_DENIED_PERMISSIONS, denied);
                // Success needs no denial at all; an empty result list also reaches onSucessed,
                // with two empty lists.
                if (denied.isEmpty()) {
                    callBack.onSucessed(data);
                } else {
                    callBack.onFailed(data);
                }
            }
        });
    }
}
