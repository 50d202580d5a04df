/*
 * Walks a list of permission requests one by one inside a dialog, driven by an index that only
 * moves forward. For each entry it does one of three things: skips it (already granted, cached as
 * permanently denied with no guidance, or a weaker same-group permission whose stronger partner is
 * also listed), shows a panel that leads to the settings page, or asks the system while showing a
 * tip. The system answer comes back through onRequestPermissionsResult, which records statuses
 * through setPermissionBeanResult and usually moves the index on, so the loop starts again. When
 * the index passes the end, the statuses go to the static callback and the dialog closes.
 * onCreateView must run before onActivityCreated, because the views used by every show and hide
 * method are bound there.
 */
package com.wellebex.gmubase.utils.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.JSONUtil;
import com.wellebex.gmubase.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 权限请求对话框
 */
final class PermissionRequestDialogHolder {
    private static final String TAG = "PermissionRequestDialogHolder";
    /**
     * onRequestPermissionsResult ignores any result whose request code differs from this one, so
     * every system request made here must use it.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;
    // 用户申请的权限数组
    public static final String ARGUMENT_KEY_PERMISSION_BEANS = "permission_beans";
    // 同组权限的映射：低级别权限 -> 同组的高级别权限
    private final static HashMap<String, String> SAME_GROUP_PERMISSION = new HashMap<>();

    // 权限改变的回调
    static private IPermissionCallback permissionCallback;
    // 当前正在展示提示并且进行权限申请的索引
    private int currentShowTipIndex = 0;
    // 用户申请的权限
    private ArrayList<PermissionBean> permissionBeans;
    // 负责展示页面的 DialogFragment
    private IDialogFragment dialogFragment;
    // UI 组件
    private LinearLayout tipGroup;
    private TextView tipTitleTv;
    private TextView tipContextTv;
    private LinearLayout settingGroup;
    private TextView settingTipTv;
    private TextView settingTipTitleTv;
    private TextView settingCancelTv;
    private TextView settingGoToTv;

    /**
     * With this constructor, setPermissionBeans must be called before onActivityCreated; with a
     * null list the loop goes straight to callbackResultAndDismissDialog, which closes the dialog
     * without calling the callback.
     */
    public PermissionRequestDialogHolder(IDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public PermissionRequestDialogHolder(IDialogFragment dialogFragment, ArrayList<PermissionBean> permissionBeans) {
        this.dialogFragment = dialogFragment;
        this.permissionBeans = permissionBeans;
    }

    /**
     * The field written here is static, so the last callback set by any instance is the one every
     * instance reports to.
     */
    public void setPermissionCallback(IPermissionCallback permissionCallback) {
        PermissionRequestDialogHolder.permissionCallback = permissionCallback;
    }

    public void setPermissionBeans(ArrayList<PermissionBean> permissionBeans) {
        this.permissionBeans = permissionBeans;
    }

    static {
        // 同组权限有级别之分，低级别权限索引同组的高级别权限
        SAME_GROUP_PERMISSION.put("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Each key is the weaker permission and its value the stronger one in the same group;
        // hasGroupPermission looks up only by key, so only the weaker side is ever skipped.
        SAME_GROUP_PERMISSION.put("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    @SuppressWarnings("ConstantConditions")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so the host decides where the returned
        // view is placed; the eight view fields stay null until this method has run.
        View view = inflater.inflate(R.layout.hlgb_permission_dialog, container, false);
        tipGroup = view.findViewById(R.id.tip_ll);
        tipTitleTv = view.findViewById(R.id.tip_title_tv);
        tipContextTv = view.findViewById(R.id.tip_content_tv);
        settingGroup = view.findViewById(R.id.guide_to_setting_ll);
        settingTipTv = view.findViewById(R.id.setting_tip_tv);
        settingTipTitleTv = view.findViewById(R.id.setting_tip_title_tv);
        settingCancelTv = view.findViewById(R.id.setting_cancel_tv);
        settingGoToTv = view.findViewById(R.id.setting_go_to_tv);
        return view;
    }

    /**
     * currentShowTipIndex is never reset, so calling this a second time continues from the current
     * index rather than from 0.
     */
    public void onActivityCreated() {
        // 进行权限申请
        showToastAndRequestPermission();
    }

    /**
     * 统一提示，然后引导用户授权
     */
    private void showToastAndRequestPermission() {
        // 当还没有展现完所有的权限时候
        if (permissionBeans != null && !permissionBeans.isEmpty() && currentShowTipIndex < permissionBeans.size()) {
            // 获取当前索引的权限
            final PermissionBean permissionBean = permissionBeans.get(currentShowTipIndex);
            // 检查是否获得授权
            if (dialogFragment.checkPermission(permissionBean.getPermission())) {
                // 有权限，更新权限记录
                LogUtils.d(TAG, "showToastAndRequestPermission 权限已被授予：" + permissionBean.getPermission());
                permissionBean.setPermissionStatus(PermissionBean.PERMISSION_GRANTED);
                PermissionUtils.savePermissionStatusCache(permissionBean.getPermission(), PermissionBean.PERMISSION_GRANTED);
                // 审查下一个权限
                currentShowTipIndex++;
                // Every skipped entry adds a recursive call, and the chain stops only at a system
                // request, the settings panel or the end of the list; for example [granted,
                // granted, not granted] recurses twice and then requests the third.
                showToastAndRequestPermission();
            } else {
                // The cache is read only when the permission is not granted right now, and a
                // cached permanent denial means no system request is made for this entry.
                int permissionStatusCache = PermissionUtils.getPermissionStatusCache(permissionBean.getPermission());
                // 没有权限时先检查是否被永久拒绝过
                if (permissionStatusCache == PermissionBean.PERMISSION_PERMANENT_DENIED) {
                    // 被永久拒绝了，检查是否要引导用户去设置页面开启
                    permissionBean.setPermissionStatus(PermissionBean.PERMISSION_PERMANENT_DENIED);
                    LogUtils.d(TAG, "showToastAndRequestPermission 权限被永久拒绝：" + permissionBean.getPermission());
                    if (permissionBean.isGuideToSettingIfPermanentDenied()) {
                        LogUtils.d(TAG, "showToastAndRequestPermission 权限被永久拒绝，且需要引导去设置页：" + permissionBean.getPermission());
                        // showGuideToSetting does not move the index; only the panel's two buttons
                        // move it on or end the flow.
                        showGuideToSetting(permissionBean);
                    } else {
                        LogUtils.d(TAG, "showToastAndRequestPermission 权限被永久拒绝，且不需要引导去设置页：" + permissionBean.getPermission());
                        currentShowTipIndex++;
                        showToastAndRequestPermission();
                    }
                } else if (hasGroupPermission(permissionBean)) {
                    // 同组的高级别权限也在申请列表中，跳过
                    LogUtils.d(TAG, "showToastAndRequestPermission 有同组权限，且当前是低的那个，跳过：" + permissionBean.getPermission());
                    // Example: [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE], neither granted.
                    // At index 0 the READ entry is attached to the WRITE entry and skipped, at
                    // index 1 WRITE is requested, and at the end READ takes WRITE's status.
                    currentShowTipIndex++;
                    showToastAndRequestPermission();
                } else {
                    // 发起权限申请
                    LogUtils.d(TAG, "showToastAndRequestPermission 发起权限申请：" + Arrays.toString(permissionBean.getRequestPermissions()));
                    // The loop waits here until onRequestPermissionsResult is called; that handler
                    // reads grantResults[0] as this entry's result and the later positions as its
                    // together permissions.
                    dialogFragment.requestPermissions(PERMISSION_REQUEST_CODE, permissionBean.getRequestPermissions());
                    showPermissionToastView(permissionBean);
                }
            }
        } else { // 处理完毕
            callbackResultAndDismissDialog();
        }
    }

    /**
     * Titles and messages set by the caller take priority; the "permission" config, under
     * config.android.tips and keyed by the permission string, only fills in fields that are still
     * empty.
     */
    private void showPermissionToastView(PermissionBean permissionBean) {
        // 获取配置中的默认提示文案
        JSONObject permissionConfig = GmuManager.getInstance().loadGmuConfig("permission");
        if (JSONUtil.checkJsonHasKey(permissionConfig, "config.android.tips")) {
            JSONObject androidTips = JSONUtil.getJsonObjectData(permissionConfig, "config.android.tips");
            if (androidTips != null) {
                JSONObject permissionTip = androidTips.optJSONObject(permissionBean.getPermission());
                if (permissionTip != null) {
                    String title = permissionTip.optString("title");
                    String message = permissionTip.optString("message");
                    if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(permissionBean.getToastTitle())) {
                        permissionBean.setToastTitle(title);
                    }
                    if (!TextUtils.isEmpty(message) && TextUtils.isEmpty(permissionBean.getToastMessage())) {
                        permissionBean.setToastMessage(message);
                    }
                }
            }

        }
        // 展示提示信息
        if (TextUtils.isEmpty(permissionBean.getToastTitle())) {
            // INVISIBLE rather than GONE keeps the tip's space in the layout, so the dialog does
            // not jump when the tip appears.
            tipGroup.setVisibility(View.INVISIBLE);
        } else {
            tipGroup.setVisibility(View.VISIBLE);
        }
        tipTitleTv.setText(permissionBean.getToastTitle());
        tipContextTv.setText(permissionBean.getToastMessage());
    }

    /**
     * 隐藏引导提示
     */
    private void hidePermissionToastView() {
        tipGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示引导用户开启权限的界面
     */
    private void showGuideToSetting(final PermissionBean permissionBean) {
        // The tip is hidden while the settings panel is showing, so the two panels are never shown
        // together.
        settingGroup.setVisibility(View.VISIBLE);
        // 隐藏提示说明
        hidePermissionToastView();
        // Both texts are replaced only when the entry supplies them, so the texts from the layout
        // remain otherwise.
        if (!TextUtils.isEmpty(permissionBean.getGotoSettingTipMessage())) {
            settingTipTv.setText(permissionBean.getGotoSettingTipMessage());
        }
        if (!TextUtils.isEmpty(permissionBean.getGotoSettingTipTitle())) {
            settingTipTitleTv.setText(permissionBean.getGotoSettingTipTitle());
        }
        // The listeners are set again on every call, so each click acts on the entry passed most
        // recently.
        settingCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏引导页面
                hideGuideToSettingView();
                // 开启下一个权限的申请
                currentShowTipIndex++;
                showToastAndRequestPermission();
            }
        });
        settingGoToTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing settings ends the whole flow: the entry is cached as permanently
                // denied, and entries after the current index are never requested and are reported
                // with the status they already hold.
                permissionBean.setPermissionStatus(PermissionBean.PERMISSION_PERMANENT_DENIED);
                permissionBean.setUserSelectGuideToSetting(true);
                PermissionUtils.savePermissionStatusCache(permissionBean.getPermission(), PermissionBean.PERMISSION_PERMANENT_DENIED);
                gotoSetting();
                callbackResultAndDismissDialog();
            }
        });
    }

    /**
     * 隐藏引导用户进行设置的界面
     */
    private void hideGuideToSettingView() {
        settingGroup.setVisibility(View.INVISIBLE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The tip is hidden before the request code is checked, so it disappears even for a result
        // meant for another request.
        hidePermissionToastView();
        LogUtils.d(TAG, "onRequestPermissionsResult ,permissions:" + Arrays.toString(permissions) + ",grantResults:" + Arrays.toString(grantResults));
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length == 0) {
                // An interrupted request returns empty arrays and is treated as a cancellation:
                // the results known so far are reported and the dialog closes.
                callbackResultAndDismissDialog();
            } else if (permissionBeans != null && currentShowTipIndex < permissionBeans.size()) {
                // 获取当前索引的权限
                final PermissionBean permissionBean = permissionBeans.get(currentShowTipIndex);
                // Together results are applied only when the array holds exactly one result per
                // together permission plus the main one. For example, a main permission with 2
                // together permissions needs length 3, and positions 1 and 2 are matched to
                // entries by name.
                if (permissionBean.getTogetherPermissionList() != null && !permissionBean.getTogetherPermissionList().isEmpty() &&
                        permissions.length == permissionBean.getTogetherPermissionList().size() + 1) {
                    // 有涉及到同时申请的权限，设置上权限结果
                    ArrayList<PermissionBean> togetherPermissionList = permissionBean.getTogetherPermissionList();
                    for (int i = 1; i < permissions.length; i++) {
                        for (PermissionBean bean : togetherPermissionList) {
                            if (permissions[i].equals(bean.getPermission())) {
                                // advance is false, so together results record status only and
                                // never move the index or open the settings panel.
                                setPermissionBeanResult(grantResults[i], bean, false);
                                break;
                            }
                        }
                    }
                }
                // The main result is recorded last, so the together statuses are already set when
                // setPermissionBeanResult checks hasTogetherPermissionGranted for media
                // permissions.
                setPermissionBeanResult(grantResults[0], permissionBean, true);
            } else {
                // This result has no entry at the index, so the dialog closes without calling the
                // callback.
                if (dialogFragment != null) {
                    dialogFragment.dismissDialog();
                }
            }
        }
    }

    /**
     * 设置权限授权结果
     *
     * @param grantResult
     * @param permissionBean
     * @param advance        是否推进 currentShowTipIndex 进入下一个循环
     */
    private void setPermissionBeanResult(int grantResult, PermissionBean permissionBean, boolean advance) {
        // A system grant is recorded as granted. A denial becomes DENIED when the system would
        // still show a rationale, and otherwise PERMANENT_DENIED, except for the media case below.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // 更新权限授权状态
            permissionBean.setPermissionStatus(PermissionBean.PERMISSION_GRANTED);
            PermissionUtils.savePermissionStatusCache(permissionBean.getPermission(), PermissionBean.PERMISSION_GRANTED);
            LogUtils.d(TAG, "setPermissionBeanResult 记录 " + permissionBean.getPermission() + " 授权结果为：允许");
            // 请求下一个权限的授权
            if (advance) {
                currentShowTipIndex++;
                showToastAndRequestPermission();
            }
        } else {
            // After a denial, shouldShowRequestPermissionRationale returning true means the system
            // will still prompt next time, so the denial is stored as a plain denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(dialogFragment.getCurrentActivity(), permissionBean.getPermission())) {
                // 更新权限授权状态
                permissionBean.setPermissionStatus(PermissionBean.PERMISSION_DENIED);
                PermissionUtils.savePermissionStatusCache(permissionBean.getPermission(), PermissionBean.PERMISSION_DENIED);
                LogUtils.d(TAG, "setPermissionBeanResult 记录 " + permissionBean.getPermission() + " 授权结果为：拒绝，showRequestPermissionRationale: true");
                // 询问权限，进行引导
                if (advance) {
                    // A plain denial uses isGuideToSettingIfDenied, while the later branch uses
                    // isGuideToSettingIfPermanentDenied, so each entry can choose guidance
                    // separately for the two kinds of denial.
                    if (permissionBean.isGuideToSettingIfDenied()) {
                        showGuideToSetting(permissionBean);
                    } else {
                        // 开启下一个权限的申请
                        currentShowTipIndex++;
                        showToastAndRequestPermission();
                    }
                }
            } else {
                // 媒体权限（图片、视频）在带有 android.permission.READ_MEDIA_VISUAL_USER_SELECTED 且其已授权时，
                // 被拒绝不记录为永久拒绝，记录为拒绝状态即可
                if (PermissionUtils.isRealMediaPermission(permissionBean.getPermission()) &&
                        permissionBean.hasTogetherPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                    // 更新权限授权状态
                    permissionBean.setPermissionStatus(PermissionBean.PERMISSION_DENIED);
                    PermissionUtils.savePermissionStatusCache(permissionBean.getPermission(), PermissionBean.PERMISSION_DENIED);
                    LogUtils.d(TAG, "setPermissionBeanResult 记录 " + permissionBean.getPermission() + " 授权结果为：拒绝，showRequestPermissionRationale: false");
                    // Every together entry that isRealMediaPermission accepts is also set to
                    // DENIED, overwriting the status the together loop in
                    // onRequestPermissionsResult gave it.
                    if (permissionBean.getTogetherPermissionList() != null && !permissionBean.getTogetherPermissionList().isEmpty()) {
                        for (PermissionBean tempPermissionBean : permissionBean.getTogetherPermissionList()) {
                            if (PermissionUtils.isRealMediaPermission(tempPermissionBean.getPermission())) {
                                tempPermissionBean.setPermissionStatus(PermissionBean.PERMISSION_DENIED);
                                PermissionUtils.savePermissionStatusCache(tempPermissionBean.getPermission(), PermissionBean.PERMISSION_DENIED);
                                LogUtils.d(TAG, "setPermissionBeanResult 记录 " + tempPermissionBean.getPermission() + " 授权结果为：拒绝，showRequestPermissionRationale: false");
                            }
                        }
                    }
                } else {
                    // 更新权限授权状态
                    permissionBean.setPermissionStatus(PermissionBean.PERMISSION_PERMANENT_DENIED);
                    // This cached value is what showToastAndRequestPermission later reads to skip
                    // the system request for this permission.
                    PermissionUtils.savePermissionStatusCache(permissionBean.getPermission(), PermissionBean.PERMISSION_PERMANENT_DENIED);
                    LogUtils.d(TAG, "setPermissionBeanResult 记录 " + permissionBean.getPermission() + " 授权结果为：永久拒绝，showRequestPermissionRationale: false");
                }
                // 权限被拒绝且不再询问，按需引导唤起设置页
                if (advance) {
                    if (permissionBean.isGuideToSettingIfPermanentDenied()) {
                        showGuideToSetting(permissionBean);
                    } else {
                        // 开启下一个权限的申请
                        currentShowTipIndex++;
                        showToastAndRequestPermission();
                    }
                }
            }
        }
    }


    /**
     * 回调权限结果并收起对话框
     */
    private void callbackResultAndDismissDialog() {
        // Before reporting, each weaker same-group entry copies its stronger partner's status,
        // because the weaker one was never requested on its own. The callback runs only when it is
        // set and the list is non-empty, but the dialog closes in every case.
        if (permissionCallback != null && permissionBeans != null && !permissionBeans.isEmpty()) {
            for (PermissionBean permissionBean : permissionBeans) {
                ArrayList<PermissionBean> sameGroupWeakPermissions = permissionBean.getSameGroupWeakPermissionList();
                if (sameGroupWeakPermissions != null) {
                    // 同组低级别权限同步同组高级别权限的授权结果
                    for (PermissionBean sameGroupPermissionBean : sameGroupWeakPermissions) {
                        sameGroupPermissionBean.setPermissionStatus(permissionBean.getPermissionStatus());
                    }
                }
            }
            permissionCallback.onPermissionResult(permissionBeans);
        }
        dialogFragment.dismissDialog();
    }

    /**
     * 检查 permissionBean 的同组高级别权限是否也在申请列表中，若在则将两者关联起来
     *
     * @param permissionBean
     * @return true：是有同组权限，且同组的是比较高级的那个；false：没有同组的权限
     */
    private boolean hasGroupPermission(PermissionBean permissionBean) {
        // 将低级别权限挂到同组的高级别权限上，统一同步授权结果
        if (SAME_GROUP_PERMISSION.containsKey(permissionBean.getPermission())) {
            // The first listed entry holding the stronger permission receives the weaker one; each
            // index is visited once, so a weaker entry is attached at most once per run.
            for (PermissionBean bean : permissionBeans) {
                if (Objects.equals(SAME_GROUP_PERMISSION.get(permissionBean.getPermission()), bean.getPermission())) {
                    bean.addSameGroupWeakPermission(permissionBean);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 前往设置页面
     */
    private void gotoSetting() {
        // NEW_TASK is added with the app-details settings action, and the package URI comes from
        // the current activity, so the page shown is this app's own settings.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + dialogFragment.getCurrentActivity().getPackageName());
        intent.setData(uri);
        dialogFragment.getCurrentActivity().startActivity(intent);
    }
}
