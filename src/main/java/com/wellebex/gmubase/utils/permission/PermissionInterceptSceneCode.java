/*
 * Holds the integer scene codes returned by permission interceptors' sceneCode().
 */
package com.wellebex.gmubase.utils.permission;

public class PermissionInterceptSceneCode {
    // H5调用文件选择器并使用相机的场景
    public static final int SCENE_CODE_WEB_ON_SHOW_FILE_CHOOSER_USE_CAMERA = 1;
}
