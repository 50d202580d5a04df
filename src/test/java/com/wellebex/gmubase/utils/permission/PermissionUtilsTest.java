/*
 * Drives PermissionUtils through whole request flows on Robolectric activities: a request shows a
 * dialog fragment tagged permissionDialog, the system's answer is fed back, and the callback
 * receives a status. The statuses seen here are 0 for granted, -1 for denied, -2 for denied with
 * no rationale to show, and 1 for media granted only for user-selected items. Statuses are also
 * kept in a per-permission cache that later requests read, so a granted permission or a cached -2
 * is reported at once without a dialog. Media permission mapping by target SDK, message
 * interceptors and PermissionsHelper are covered too.
 */
package com.wellebex.gmubase.utils.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.widget.PageBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * Statuses reported through the single-status callback, in arrival order.
     */
    private final List<Integer> results = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionResult(int status) {
            results.add(status);
        }
    };

    /**
     * Runs everything posted to the main looper, such as the fragment transaction that shows the
     * dialog and the work done after a result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets what shouldShowRequestPermissionRationale returns; after a denial, false leads to -2
     * and true to -1 in these tests.
     */
    private static void rationale(String permission, boolean show) {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    /** The system answers the last request: the given permissions granted, the others denied. */
    private static String[] answer(PageBaseActivity page, String... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks see the new state as
        // well, not only this one result.
        shadowOf(app()).grantPermissions(granted);
        int[] grants = new int[request.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++) {
            // Each requested permission is marked granted only if it is listed; the rest are
            // denied.
            grants[i] = List.of(granted).contains(request.requestedPermissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // as the platform does when it delivers a result: the request is no longer pending
        ReflectionHelpers.setField(Activity.class, page, "mHasCurrentPermissionsRequest", false);
        // The result goes through the page's own handler with the real request code, as the system
        // would deliver it.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        idle();
        // Returning what was requested lets a test check which permissions each system request
        // contained.
        return request.requestedPermissions;
    }

    private static View dialogView(PageBaseActivity page) {
        // A PageBaseActivity gets the androidx dialog variant, found in its support fragment
        // manager.
        return ((PermissionRequestAndroidxDialog) page.getSupportFragmentManager().findFragmentByTag("permissionDialog")).getView();
    }

    @Test
    public void requestOnePermissionWithTipFromAPage() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        PermissionBean camera = new PermissionBean(Manifest.permission.CAMERA, "相机权限", "用于拍照");
        PermissionUtils.requestPermission(page, camera, callback);
        idle();
        View view = dialogView(page);
        // A bean with a tip shows the tip row and hides the go-to-settings row.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tip_ll).getVisibility());
        assertEquals("用于拍照", ((TextView) view.findViewById(R.id.tip_content_tv)).getText().toString());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.guide_to_setting_ll).getVisibility());

        answer(page, Manifest.permission.CAMERA);
        // Granting ends with status 0, which is also cached, and the dialog fragment is removed.
        assertEquals(List.of(0), results);
        assertEquals(0, PermissionUtils.getPermissionStatusCache(Manifest.permission.CAMERA));
        assertNull(page.getSupportFragmentManager().findFragmentByTag("permissionDialog"));

        // granted already: no dialog, told at once
        PermissionUtils.requestPermission(page, Manifest.permission.CAMERA, callback);
        // The assertion runs without idling the looper, so the report happens inside the request
        // call itself.
        assertEquals(List.of(0, 0), results);
    }

    @Test
    public void requestSeveralPermissionsOneByOne() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        // A rationale for audio means its denial below is -1, not -2.
        rationale(Manifest.permission.RECORD_AUDIO, true);
        List<Boolean> all = new ArrayList<>();
        List<ArrayList<PermissionBean>> beans = new ArrayList<>();
        // The list callback gets one bean per permission with its status; calling super passes the
        // list on to PermissionCallback's own handling.
        PermissionUtils.requestPermission(page, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onPermissionResult(ArrayList<PermissionBean> list) {
                beans.add(list);
                super.onPermissionResult(list);
            }

            @Override
            public void onAllPermissionResult(boolean granted) {
                all.add(granted);
            }
        });
        idle();
        // Each permission goes out in its own system request: the first asks only for the camera,
        // which is granted, and the second only for audio, which is denied.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, answer(page, Manifest.permission.CAMERA));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, answer(page));
        // onAllPermissionResult is called once, with false, because one of the two was denied.
        assertEquals(List.of(false), all);
        // Beans keep the requested order: camera 0 then audio -1.
        assertEquals(0, beans.get(0).get(0).getPermissionStatus());
        assertEquals(-1, beans.get(0).get(1).getPermissionStatus());
        assertEquals(-1, PermissionUtils.getPermissionStatusCache(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void deniedForGoodOpensSettingsFromTheGuideOrAnswersAtOnce() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        // No rationale, so a denial counts as denied for good.
        rationale(Manifest.permission.CAMERA, false);
        PermissionUtils.requestPermission(page, Manifest.permission.CAMERA, callback);
        idle();
        answer(page);
        assertEquals(List.of(-2), results);

        // cached as denied for good, no guide: the callback is told without a dialog
        PermissionUtils.requestPermission(page, Manifest.permission.CAMERA, callback);
        assertEquals(List.of(-2, -2), results);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("permissionDialog"));

        // Unlike the plain request above, this bean, built with true as its fourth argument and
        // given a settings message, leads to a dialog with the guide row visible.
        PermissionBean guided = new PermissionBean(Manifest.permission.CAMERA, "", "", true);
        guided.setGotoSettingTipMessage("请在设置中开启相机");
        PermissionUtils.requestPermission(page, guided, callback);
        idle();
        View view = dialogView(page);
        assertEquals(View.VISIBLE, view.findViewById(R.id.guide_to_setting_ll).getVisibility());
        assertEquals("请在设置中开启相机", ((TextView) view.findViewById(R.id.setting_tip_tv)).getText().toString());
        // Tapping the go-to text opens the system's app details screen, with a package URI for
        // this app.
        view.findViewById(R.id.setting_go_to_tv).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.wellebex.app", settings.getDataString());
        // The guided request also ends with -2 for the callback.
        assertEquals(List.of(-2, -2, -2), results);
    }

    @Test
    public void platformActivityGetsThePlatformDialog() {
        // A plain platform Activity has no support fragment manager, so the non-androidx dialog is
        // added through getFragmentManager.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, callback);
        idle();
        PermissionRequestNonAndroidxDialog dialog = (PermissionRequestNonAndroidxDialog) activity.getFragmentManager().findFragmentByTag("permissionDialog");
        assertNotNull(dialog.getView().findViewById(R.id.tip_ll));
        // Rationale is switched on before the result so that the denial maps to -1.
        rationale(Manifest.permission.CAMERA, true);
        // The dialog fragment itself handles the result and then removes itself.
        dialog.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(List.of(-1), results);
        assertNull(activity.getFragmentManager().findFragmentByTag("permissionDialog"));

        // a request that the system interrupts answers with empty arrays
        PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, callback);
        idle();
        dialog = (PermissionRequestNonAndroidxDialog) activity.getFragmentManager().findFragmentByTag("permissionDialog");
        // An interrupted request still reports once and removes the dialog; the status it reports
        // is not asserted here.
        dialog.onRequestPermissionsResult(10, new String[0], new int[0]);
        idle();
        assertEquals(2, results.size());
        assertNull(activity.getFragmentManager().findFragmentByTag("permissionDialog"));
    }

    @Test
    public void readMediaMappedPerSdkLevel() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        // target 34 on a 35 device: images with the user-selected media requested together
        PermissionBean bean = PermissionUtils.getReadMediaPermissionBean(page, PermissionUtils.MediaPermission.IMAGE, PermissionUtils.MediaPermission.VIDEO);
        // The user-selected media permission is added once, after the requested image and video
        // permissions.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED}, bean.getRequestPermissions());

        List<Integer> media = new ArrayList<>();
        MediaPermissionCallback mediaCallback = new MediaPermissionCallback() {
            @Override
            public void onMediaPermissionResult(int status) {
                media.add(status);
            }
        };
        rationale(Manifest.permission.READ_MEDIA_IMAGES, false);
        PermissionUtils.requestReadMediaPermission(page, PermissionUtils.MediaPermission.IMAGE, mediaCallback);
        idle();
        // Only user-selected access is granted, so the result is 1, partial access.
        answer(page, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        assertEquals(List.of(1), media);
        assertEquals(1, PermissionUtils.checkReadMediaPermission(page, PermissionUtils.MediaPermission.IMAGE));
        // Audio is not covered by the user-selected grant, so it checks as -1.
        assertEquals(-1, PermissionUtils.checkReadMediaPermission(page, PermissionUtils.MediaPermission.AUDIO));

        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With full image access granted, the request answers 0 at once, with no dialog and no
        // idle.
        PermissionUtils.requestReadMediaPermission(page, PermissionUtils.MediaPermission.IMAGE, mediaCallback);
        assertEquals(List.of(1, 0), media);
        assertEquals(0, PermissionUtils.checkReadMediaPermission(page, PermissionUtils.MediaPermission.IMAGE));

        // videos denied for good, nothing selected: denied, not partial
        PermissionUtils.savePermissionStatusCache(Manifest.permission.READ_MEDIA_VIDEO, -2);
        shadowOf(app()).denyPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // The cached -2 for videos and the denied user-selected permission give -2 at once.
        PermissionUtils.requestReadMediaPermission(page, PermissionUtils.MediaPermission.VIDEO, mediaCallback);
        assertEquals(List.of(1, 0, -2), media);
        // The check reports this case as -1, not as the cached -2.
        assertEquals(-1, PermissionUtils.checkReadMediaPermission(page, PermissionUtils.MediaPermission.VIDEO));

        // At target 33 audio maps to READ_MEDIA_AUDIO alone, without the user-selected permission.
        page.getApplicationInfo().targetSdkVersion = 33;
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                PermissionUtils.getReadMediaPermissionBean(page, PermissionUtils.MediaPermission.AUDIO).getRequestPermissions());
        // At target 32 images map to READ_EXTERNAL_STORAGE.
        page.getApplicationInfo().targetSdkVersion = 32;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                PermissionUtils.getReadMediaPermissionBean(page, PermissionUtils.MediaPermission.IMAGE).getRequestPermissions());
        // Puts the target back to 34, the value the start of this test assumes.
        page.getApplicationInfo().targetSdkVersion = 34;
    }

    @Test
    public void messageInterceptorReplacesTheBeanForItsScene() {
        PermissionBean replaced = new PermissionBean(Manifest.permission.CAMERA, "标题", "说明");
        OnPermissionMessageInterceptor interceptor = new OnPermissionMessageInterceptor() {
            public int sceneCode() {
                return PermissionInterceptSceneCode.SCENE_CODE_WEB_ON_SHOW_FILE_CHOOSER_USE_CAMERA;
            }

            public PermissionBean intercept(Map<String, Object> params) {
                // Returns the replacement only for camera requests; null means no replacement.
                return "camera".equals(params.get("type")) ? replaced : null;
            }
        };
        PermissionUtils.addPermissionMessageInterceptor(interceptor);
        // Scene 1 with type camera matches this interceptor and yields its very bean.
        assertSame(replaced, PermissionUtils.checkPermissionMessageInterceptor(1, Map.of("type", "camera")));
        assertNull(PermissionUtils.checkPermissionMessageInterceptor(1, Map.of("type", "other")));
        // A different scene code does not reach this interceptor.
        assertNull(PermissionUtils.checkPermissionMessageInterceptor(2, Map.of("type", "camera")));
        PermissionUtils.removePermissionMessageInterceptor(interceptor);
        // After removal the same query finds no interceptor.
        assertNull(PermissionUtils.checkPermissionMessageInterceptor(1, Map.of("type", "camera")));
    }

    @Test
    public void helperHandsOnToPermissionUtils() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        // Camera is really granted and audio is cached as denied for good, so only audio should
        // fail.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.savePermissionStatusCache(Manifest.permission.RECORD_AUDIO, -2);
        List<Bundle> failed = new ArrayList<>();
        PermissionsHelper.checkPermission(page, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallBack() {
            public void onSucessed(Bundle data) {
            }

            public void onFailed(Bundle error) {
                failed.add(error);
            }
        });
        // The failure arrives without idling, and the Bundle lists under KEY_DENIED_PERMISSIONS
        // only the permission that was not granted.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), failed.get(0).getStringArrayList(PermissionsHelper.KEY_DENIED_PERMISSIONS));
    }
}
