package com.wellebex.gmubase.utils.permission;

import java.util.Map;

/**
 * Lets a scene replace the default permission request with the bean that fits that scene.
 */
public interface OnPermissionMessageInterceptor {
    /**
     * 获取拦截器的sceneCode
     *
     * @return 拦截器对应的sceneCode
     */
    int sceneCode();

    /**
     * 拦截权限请求，并返回对于当前场景下期望的权限请求方法
     *
     * @param params 拦截器运行时需要的参数
     * @return 当前场景下期望的权限请求方法
     */
    PermissionBean intercept(Map<String, Object> params);
}
