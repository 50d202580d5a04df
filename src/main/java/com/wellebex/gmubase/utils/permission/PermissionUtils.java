/*
 * Checks and requests Android runtime permissions, mapping three custom media permission names
 * onto the Android media permissions that fit the device and target API level. The request
 * overloads all lead into the list-based requestPermission. For a non-null activity, it first sets
 * each PermissionBean's status from the live permission check and a persisted per-permission
 * status cache. It then either shows a dialog fragment that carries the beans or hands them
 * straight to the callback. The status cache is kept in HybridConfig when HybridCore has one, and
 * otherwise in a private SharedPreferences file. A static interceptor list, shared by all callers,
 * maps a scene code and its parameters to a PermissionBean.
 */
package com.wellebex.gmubase.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.wellebex.gmubase.manager.HybridConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 权限申请工具类
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    /**
     * Process-wide list filled by addPermissionMessageInterceptor; registration order matters
     * because checkPermissionMessageInterceptor lets a later matching non-null result overwrite an
     * earlier one.
     */
    private static ArrayList<OnPermissionMessageInterceptor> mPermissionMessageInterceptors = new ArrayList<>();
    /**
     * 检查 api 33+ 媒体读取权限
     *
     * @param permission
     * @return 0、授予，1:部分授予，-1:拒绝
     */
    public static int checkReadMediaPermission(Context context, String permission) {
        // Granular media permissions apply only when both the app's target SDK and the device are
        // 33 or higher; otherwise, or when nothing in this block is granted, control falls to the
        // READ_EXTERNAL_STORAGE check below.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //target api 33 ，设备api 33以上适配策略
            if (ContextCompat.checkSelfPermission(context, MediaPermission.getRealAndroidPermission(permission)) == PackageManager.PERMISSION_GRANTED) {
                LogUtils.d(TAG, "checkReadMediaPermission 当前 api33 以上，检查：" + permission + " 权限，结果：已授权");
                return MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED;
            }
            // Reached only when the full media permission is not granted. On target and device API
            // 34+, a user selection of visual media counts as a partial grant (1) for images and
            // videos; audio is not visual media.
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && !MediaPermission.AUDIO.equals(permission)) {
                //target api 34 ，设备api 34以上适配策略
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d(TAG, "checkReadMediaPermission 当前 api34 以上，检查：" + permission + " 权限，结果：部分授权");
                    return MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED;
                }
            }
        }
        //target api 33 以下适配策略
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.d(TAG, "checkReadMediaPermission 当前 api33 以下，检查：" + permission + " 权限，结果：已授权");
            return MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED;
        }
        LogUtils.d(TAG, "checkReadMediaPermission 检查：" + permission + " 权限，结果：拒绝");
        return MediaPermission.MEDIA_PERMISSION_RESULT_DENIED;
    }

    /**
     * @param activity
     * @param permission 支持 gmu.permission.media.image、gmu.permission.media.video、gmu.permission.media.audio
     */
    public static void requestReadMediaPermission(Activity activity, String permission, IPermissionCallback callback) {
        // Wraps the single name in an array so both overloads build the bean the same way.
        requestReadMediaPermission(activity, new String[]{permission}, callback);
    }


    /**
     * 校验权限，适配 api 33 对媒体的限制
     *
     * @param context
     * @param permission
     * @return
     */
    private static boolean checkPermission(Context context, String permission) {
        // Custom media names go through checkReadMediaPermission so that a partial grant counts as
        // granted; for example, status 1 on an API 34 device returns true here.
        if (MediaPermission.isMediaPermission(permission)) {
            int status = checkReadMediaPermission(context, permission);
            return status == MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED || status == MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED;
        }
        // Every other name, including real READ_MEDIA_* names, gets a plain system check with no
        // partial-grant handling.
        if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * @param activity
     * @param permission 多个 支持 gmu.permission.media.image、gmu.permission.media.video、gmu.permission.media.audio
     */
    public static void requestReadMediaPermission(Activity activity, String[] permission, IPermissionCallback callback) {
        // The whole name array becomes one bean, so the system dialog requests all of its
        // permissions together.
        PermissionBean permissionBean = getReadMediaPermissionBean(activity, permission);
        requestPermission(activity, permissionBean, callback);
    }

    /**
     * Builds one PermissionBean whose main permission is the Android equivalent of the first name
     * and whose together-permissions hold the rest. At least one name is required, because
     * permissions[0] is read on 33+. Example on a target and device of API 34 with {IMAGE, VIDEO}:
     * main READ_MEDIA_IMAGES, together READ_MEDIA_VIDEO and READ_MEDIA_VISUAL_USER_SELECTED.
     */
    public static PermissionBean getReadMediaPermissionBean(Activity activity, String... permissions) {
        //target api 34 ，设备api 34以上适配策略
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            PermissionBean permission = new PermissionBean(MediaPermission.getRealAndroidPermission(permissions[0]));
            if (permissions.length > 1) { //系统权限，可支持多权限组合
                for (int i = 1; i < permissions.length; i++) {
                    permission.addTogetherPermission(MediaPermission.getRealAndroidPermission(permissions[i]));
                }
            }
            //同时申请部分访问权限
            permission.addTogetherPermission(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            LogUtils.d(TAG, "requestReadMediaPermission 当前 api34 及以上，请求：" + permission.getPermission() + " 权限");
            return permission;
        }
        //target api 33 ，设备api 33以上适配策略
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // Same bean shape as the branch above but without READ_MEDIA_VISUAL_USER_SELECTED, a
            // permission that only exists from API 34.
            PermissionBean permission = new PermissionBean(MediaPermission.getRealAndroidPermission(permissions[0]));
            if (permissions.length > 1) { //系统权限，可支持多权限组合
                for (int i = 1; i < permissions.length; i++) {
                    permission.addTogetherPermission(MediaPermission.getRealAndroidPermission(permissions[i]));
                }
            }
            LogUtils.d(TAG, "requestReadMediaPermission 当前 api33 及以上，请求：" + permission.getPermission() + " 权限");
            return permission;
        }
        //target api 33 以下适配策略
        LogUtils.d(TAG, "requestReadMediaPermission 当前 api33 以下，请求：android.permission.READ_EXTERNAL_STORAGE 权限");
        // Below the 33 threshold the input names are ignored, and one READ_EXTERNAL_STORAGE bean
        // covers images, video and audio alike.
        return new PermissionBean(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * @param activity   activity
     * @param permission 多个
     * @param callback   结果回调
     */
    public static void requestPermission(Activity activity, String[] permission, IPermissionCallback callback) {
        // One bean per string, so each permission is checked, cached and reported separately,
        // unlike the grouped media bean.
        ArrayList<PermissionBean> beans = new ArrayList<>();
        for (String s : permission) {
            beans.add(new PermissionBean(s));
        }
        requestPermission(activity, beans, callback);
    }

    /**
     * @param activity   activity
     * @param permission 单个
     * @param callback   结果回调
     */
    public static void requestPermission(Activity activity, PermissionBean permission, IPermissionCallback callback) {
        ArrayList<PermissionBean> beans = new ArrayList<>();
        beans.add(permission);
        requestPermission(activity, beans, callback);
    }

    /**
     * Uses the context held by HybridCore instead of a caller-supplied one.
     */
    public static boolean checkPermission(String permission) {
        return checkPermission(HybridCore.getInstance().getContext(), permission);
    }

    /**
     * Stops at the first permission that fails; an empty array returns true.
     */
    public static boolean checkPermission(String[] permission) {
        for (String s : permission) {
            if (!checkPermission(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param activity   activity
     * @param permission 多个
     *                   1、检查并记录权限状态，无需申请则直接回调。
     *                   2、需要申请则弹框授权。
     *                   3、根据结果回调
     */
    public static void requestPermission(Activity activity, ArrayList<PermissionBean> permission, IPermissionCallback callback) {
        // A null activity ends the call with no status recording and no callback invocation.
        if (activity == null) {
            return;
        }
        // Must run before checkPermissionShouldRequest, which decides only from the statuses this
        // step writes into the beans.
        checkPermissionStatusAndRecord(permission);
        if (checkPermissionShouldRequest(permission)) {
            Bundle bundle = new Bundle();
            // The dialog receives the same bean list, statuses already set, through its arguments
            // under this key.
            bundle.putParcelableArrayList("permission_beans", permission);
            // The dialog class is chosen to match the fragment manager the activity offers: the
            // support one for FragmentActivity, the platform one otherwise.
            if (activity instanceof FragmentActivity) { //用androidx dialog
                PermissionRequestAndroidxDialog dialog = new PermissionRequestAndroidxDialog();
                dialog.setArguments(bundle);
                dialog.setPermissionCallback(callback);
                androidx.fragment.app.FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                dialog.show(fm, "permissionDialog");
            } else {
                PermissionRequestNonAndroidxDialog dialog = new PermissionRequestNonAndroidxDialog();
                dialog.setArguments(bundle);
                dialog.setPermissionCallback(callback);
                android.app.FragmentManager fm = activity.getFragmentManager();
                dialog.show(fm, "permissionDialog");
            }
        } else {
            // No bean is denied (-1) or permanently denied with settings guidance, so the callback
            // gets the beans with their recorded statuses without any dialog.
            if (callback != null) {
                callback.onPermissionResult(permission);
            }
        }
    }

    /**
     * @param activity   activity
     * @param permission 单个
     *                   1、检查并记录权限状态，无需申请则直接回调。
     *                   2、需要申请则弹框授权。
     *                   3、根据结果回调
     */
    public static void requestPermission(Activity activity, String permission, IPermissionCallback callback) {
        // Same path as the array overload, for one permission name.
        ArrayList<PermissionBean> requestPermissions = new ArrayList<>();
        requestPermissions.add(new PermissionBean(permission));
        requestPermission(activity, requestPermissions, callback);
    }

    /**
     * 检查权限状态并缓存：已授权则记为授权；缓存为授权但当前未授权则记为永久拒绝；其余沿用缓存状态。
     *
     * @param requestPermissions
     */
    private static void checkPermissionStatusAndRecord(ArrayList<PermissionBean> requestPermissions) {
        for (PermissionBean permissionBean : requestPermissions) { // 循环判断并记录权限状态
            // A live grant always wins and overwrites whatever status was cached before.
            if (checkPermission(permissionBean.getPermission())) {
                LogUtils.d(TAG, "checkPermissionStatusAndRecord 检查：" + permissionBean.getPermission() + " 权限，结果：已授权");
                permissionBean.setPermissionStatus(MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED);
                savePermissionStatusCache(permissionBean.getPermission(), MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED);
                continue;
            }
            // The cache holds the last recorded status, and an unset key yields -1. Example: a
            // permission cached as 0 but revoked since in system settings becomes -2 in both bean
            // and cache. A permission never seen before gets -1 on the bean and leaves the cache
            // untouched.
            int permanentDenied = getPermissionStatusCache(permissionBean.getPermission());
            if (permanentDenied == MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED) {
                LogUtils.d(TAG, "checkPermissionStatusAndRecord 检查：" + permissionBean.getPermission() + " 权限，结果：永久拒绝");
                permissionBean.setPermissionStatus(MediaPermission.MEDIA_PERMISSION_PERMANENT_DENIED);
                savePermissionStatusCache(permissionBean.getPermission(), MediaPermission.MEDIA_PERMISSION_PERMANENT_DENIED);
            } else {
                // Statuses other than a previous grant are only logged and copied to the bean; the
                // cache is not rewritten on this path.
                String statuStr = permanentDenied + "";
                if (permanentDenied == MediaPermission.MEDIA_PERMISSION_RESULT_DENIED) {
                    statuStr = "拒绝";
                } else if (permanentDenied == MediaPermission.MEDIA_PERMISSION_PERMANENT_DENIED) {
                    statuStr = "永久拒绝";
                }
                LogUtils.d(TAG, "checkPermissionStatusAndRecord 检查：" + permissionBean.getPermission() + " 权限，结果：" + statuStr);
                permissionBean.setPermissionStatus(permanentDenied);
            }

        }
    }


    /**
     * 添加权限拦截器
     *
     * @param interceptor 拦截器
     */
    public static void addPermissionMessageInterceptor(OnPermissionMessageInterceptor interceptor) {
        // No duplicate check, so an interceptor added twice is invoked twice per matching lookup.
        mPermissionMessageInterceptors.add(interceptor);
    }

    /**
     * 移除权限拦截器
     *
     * @param interceptor 拦截器
     */
    public static void removePermissionMessageInterceptor(OnPermissionMessageInterceptor interceptor) {
        // ArrayList.remove(Object) drops only the first equal entry, so a twice-added interceptor
        // needs two removals.
        mPermissionMessageInterceptors.remove(interceptor);
    }

    /**
     * 调用场景代码匹配的权限拦截器，返回最后一个非空结果
     *
     * @param sceneCode 场景代码
     * @param params    权限使用参数
     */
    public static PermissionBean checkPermissionMessageInterceptor(int sceneCode, Map<String, Object> params) {
        // Stays null when no interceptor has this scene code or every matching one returns null;
        // each matching interceptor receives the same params map.
        PermissionBean permission = null;
        for (OnPermissionMessageInterceptor interceptor : mPermissionMessageInterceptors) {
            if (interceptor.sceneCode() == sceneCode) {
                PermissionBean bean = interceptor.intercept(params);
                if (bean != null) {
                    permission = bean;
                }
            }
        }
        return permission;
    }

    /**
     * One bean needing the dialog sends the whole list through it; for example, statuses {0, -1}
     * return true, while {0, -2 without settings guidance} return false.
     */
    private static boolean checkPermissionShouldRequest(ArrayList<PermissionBean> beans) {
        for (PermissionBean bean : beans) {
            int status = bean.getPermissionStatus();
            if (status == MediaPermission.MEDIA_PERMISSION_RESULT_DENIED) {
                return true;
            } else if (status == MediaPermission.MEDIA_PERMISSION_PERMANENT_DENIED) {
                if (bean.isGuideToSettingIfPermanentDenied()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Preferences file used only while HybridCore has no HybridConfig.
     */
    private static final String GMU_PERMISSION_SP_NAME = "gmu_permission_sp_name";

    /**
     * Keys are the exact permission strings in the beans, so a custom media name and its Android
     * equivalent would be cached under separate keys; an unset key returns -1.
     */
    public static int getPermissionStatusCache(String permission) {
        HybridConfig config = HybridCore.getInstance().getConfig();
        if (config != null) {
            return config.getIntConfig(permission, MediaPermission.MEDIA_PERMISSION_RESULT_DENIED);
        } else {
            SharedPreferences sharedPreferences = HybridCore.getInstance().getContext().getSharedPreferences(GMU_PERMISSION_SP_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getInt(permission, MediaPermission.MEDIA_PERMISSION_RESULT_DENIED);
        }
    }

    /**
     * The SharedPreferences branch uses apply(), which updates the in-memory value at once and
     * writes to disk in the background.
     */
    public static void savePermissionStatusCache(String permission, int status) {
        HybridConfig config = HybridCore.getInstance().getConfig();
        if (config != null) {
            config.setIntConfig(permission, status);
        } else {
            SharedPreferences sharedPreferences = HybridCore.getInstance().getContext().getSharedPreferences(GMU_PERMISSION_SP_NAME, Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt(permission, status).apply();
        }
    }

    /**
     * Recognises only the real READ_MEDIA_* names, not the custom gmu names, and checks only the
     * device API level, not the app's target SDK.
     */
    public static boolean isRealMediaPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && (permission.equals(android.Manifest.permission.READ_MEDIA_IMAGES)
                || permission.equals(android.Manifest.permission.READ_MEDIA_VIDEO)
                || permission.equals(android.Manifest.permission.READ_MEDIA_AUDIO))) {
            return true;
        }
        return false;
    }

    /**
     * These status codes serve both as checkReadMediaPermission results and as cached statuses for
     * any permission: 0 granted, 1 partially granted, -1 denied, -2 permanently denied.
     */
    public final static class MediaPermission {
        public final static String IMAGE = "gmu.permission.media.image";
        public final static String VIDEO = "gmu.permission.media.video";
        public final static String AUDIO = "gmu.permission.media.audio";
        public static final int MEDIA_PERMISSION_RESULT_DENIED = -1;
        public static final int MEDIA_PERMISSION_RESULT_LIMIT_GRANTED = 1;
        public static final int MEDIA_PERMISSION_RESULT_GRANTED = 0;
        public static final int MEDIA_PERMISSION_PERMANENT_DENIED = -2;

        /**
         * Calls equals on the constants, so a null argument returns false instead of throwing.
         */
        public static boolean isMediaPermission(String permission) {
            return IMAGE.equals(permission)
                    || VIDEO.equals(permission)
                    || AUDIO.equals(permission);
        }

        /**
         * Any string other than IMAGE or VIDEO, including a non-media name, maps to
         * READ_MEDIA_AUDIO; a null argument throws because equals is called on it.
         */
        private static String getRealAndroidPermission(String permission) {
            String image = android.Manifest.permission.READ_MEDIA_IMAGES;
            String video = android.Manifest.permission.READ_MEDIA_VIDEO;
            String audio = android.Manifest.permission.READ_MEDIA_AUDIO;
            if (permission.equals(IMAGE)) {
                return image;
            } else if (permission.equals(VIDEO)) {
                return video;
            }
            return audio;
        }
    }
}
