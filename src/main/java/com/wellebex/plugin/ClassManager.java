/*
 * Reflection helpers that load a class by name, create it with its no-argument constructor, and
 * call a public method. Each one logs and returns null on any Throwable instead of throwing.
 */
package com.wellebex.plugin;

import com.wellebex.gmubase.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * 反射加载 JS API 类、创建实例、调用方法
 */
public class ClassManager {
    private static final String TAG = "ClassManager";

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            LogUtils.e(TAG, "getClass " + className + ": " + e);
            return null;
        }
    }

    public static Object newInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            LogUtils.e(TAG, "newInstance " + clazz + ": " + e);
            return null;
        }
    }

    /**
     * @return 方法的返回值；void 方法执行完返回 Boolean.TRUE；失败返回 null
     */
    public static Object invoke(Object target, String methodName, Object[] args, Class[] paramTypes) {
        if (target == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones included, and paramTypes must
            // match the declared parameter types exactly.
            Method method = target.getClass().getMethod(methodName, paramTypes);
            Object result = method.invoke(target, args);
            // Method.invoke returns null for a void method, so it is mapped to Boolean.TRUE to
            // tell it apart from failure. A non-void method that returns null still reads as
            // failure.
            return method.getReturnType() == void.class ? Boolean.TRUE : result;
        } catch (Throwable e) {
            LogUtils.e(TAG, "invoke " + methodName + ": " + e);
            return null;
        }
    }
}
