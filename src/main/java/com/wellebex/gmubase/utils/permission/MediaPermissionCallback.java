/*
 * Turns a permission result list into a single media access status for subclasses: full grant,
 * limited grant through the user-selected photos permission, permanent denial or plain denial.
 * Only the first bean in the list is inspected, together with its together-permission list.
 */
package com.wellebex.gmubase.utils.permission;

import java.util.ArrayList;

public abstract class MediaPermissionCallback implements IPermissionCallback {


    @Override
    public void onPermissionResult(ArrayList<PermissionBean> permissionBeans) {
        // The list must not be empty, because get(0) throws IndexOutOfBoundsException on an empty
        // list.
        PermissionBean mainPermission = permissionBeans.get(0);
        if (mainPermission.getPermissionStatus() == PermissionBean.PERMISSION_GRANTED) {
            //全权限同意
            onMediaPermissionResult(PermissionBean.PERMISSION_GRANTED);
        } else {
            //判断是否"部分媒体"
            boolean visualSelectedGranted = false;
            if (mainPermission.getTogetherPermissionList() != null
                    && !mainPermission.getTogetherPermissionList().isEmpty()) {
                for (PermissionBean bean : mainPermission.getTogetherPermissionList()) {
                    // A granted READ_MEDIA_VISUAL_USER_SELECTED among the together permissions
                    // means the user allowed only selected photos and videos, and this takes
                    // precedence over the main permission's denial status.
                    if (bean.getPermission().equals("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                            && bean.getPermissionStatus() == PermissionBean.PERMISSION_GRANTED) {
                        visualSelectedGranted = true;
                        break;
                    }
                }
            }
            if (visualSelectedGranted) {
                // 主权限未授权，但已授权“选中照片和视频”
                onMediaPermissionResult(PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED);
                // 用户可以选择降级放弃当前功能，也可以选择跳转权限设置页进行授权操作
            } else {
                // 用户完全拒绝了读写权限
                if (mainPermission.getPermissionStatus() == PermissionBean.PERMISSION_PERMANENT_DENIED) {
                    // Permanent denial is reported only when no limited grant was found.
                    onMediaPermissionResult(PermissionBean.PERMISSION_PERMANENT_DENIED);
                } else {
                    // 用户拒绝了权限，但未勾选”不再询问“。
                    onMediaPermissionResult(PermissionBean.PERMISSION_DENIED);
                }
            }
        }

    }

    // 0表示全部媒体；1表示部分媒体；-1表示未授权；-2表示永久拒绝
    public abstract void onMediaPermissionResult(int permissionStatus);
}
