package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GMU 管理：GMU 配置的读取与按 gmu:// 地址打开页面
 */
public class GmuManager {
    /**
     * Every openGmu url must start with this prefix.
     */
    public static final String GMU_SCHEME = "gmu://";
    /** 页面入参（JSON 文本）在 Intent / Fragment 参数中的键 */
    public static final String KEY_INPUT_PARAMS = "gmu_input_params";
    /** 页面所属 GMU（模板名）在 Intent / Fragment 参数中的键 */
    public static final String KEY_GMU_NAME = "gmu_name";
    /** 轻应用（LMA）运行的进程名后缀 */
    public static final String LMA_PROCESS_SUFFIX = ":lma";

    private static final GmuManager sInstance = new GmuManager();

    public static GmuManager getInstance() {
        return sInstance;
    }

    /**
     * 是否为预览模式：本应用不运行预览
     */
    public boolean getPreviewStatus() {
        // Always false.
        return false;
    }

    /**
     * 结束在轻应用进程中运行的任务
     */
    public void finishAllLMATask() {
        Context context = HybridCore.getInstance().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks returns only this app's tasks, and each task is matched by the process of
        // its base Activity.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ComponentName base = task.getTaskInfo().baseActivity;
            try {
                if (base != null && isLMAProcess(context.getPackageManager().getActivityInfo(base, 0).processName)) {
                    task.finishAndRemoveTask();
                }
            } catch (Exception e) {
                LogUtils.e(LogUtils.LIGHT_TAG, "finishAllLMATask: " + e.getMessage());
            }
        }
    }

    public static boolean isLMAProcess(String processName) {
        return processName != null && processName.endsWith(LMA_PROCESS_SUFFIX);
    }

    /**
     * 读取 gmu/&lt;name&gt;.gmu：沙盒中有 gmu 目录时从沙盒读，否则从 assets 读；读不到时返回 null
     */
    public JSONObject loadGmuConfig(String name) {
        // When the sandbox gmu directory exists, a missing file there is not looked up in assets;
        // it makes this method return null.
        File gmuDir = new File(GmuUtils.getSandBoxPathNoSlash() + "/gmu");
        try (InputStream in = gmuDir.exists() ? new FileInputStream(new File(gmuDir, name + ".gmu"))
                : HybridCore.getInstance().getContext().getAssets().open(GmuUtils.constructAssetName("gmu") + "/" + name + ".gmu")) {
            // Any read or JSON parse failure falls through to the catch and yields null.
            return new JSONObject(readText(in));
        } catch (Exception e) {
            LogUtils.d(LogUtils.LIGHT_TAG, "loadGmuConfig " + name + ": " + e.getMessage());
            return null;
        }
    }

    public GmuConfig getMainGmuConfig() {
        // Reads and parses the file on every call; nothing is cached.
        JSONObject config = loadGmuConfig("main");
        return config == null ? null : new GmuConfig(config);
    }

    /**
     * 打开 gmu://&lt;模板名&gt; 对应的页面，pageInfo 作为页面入参
     */
    public void openGmu(Activity activity, String url, JSONObject pageInfo, Object extra) {
        if (activity == null || url == null || !url.startsWith(GMU_SCHEME)) {
            LogUtils.e(LogUtils.LIGHT_TAG, "openGmu: not a gmu url " + url);
            return;
        }
        String name = url.substring(GMU_SCHEME.length()).split("[/?#]", 2)[0];
        TemplateItem template = HybridCore.getInstance().getTemplateParser().getTemplate(name);
        if (template == null) {
            LogUtils.e(LogUtils.LIGHT_TAG, "openGmu: no template " + name);
            return;
        }
        Intent intent = new Intent();
        // The class name comes from template.json and must name an Activity in this package.
        intent.setClassName(activity, template.getClassname());
        intent.putExtra(KEY_GMU_NAME, name);
        if (pageInfo != null) {
            // The input is passed as JSON text under KEY_INPUT_PARAMS; if pageInfo is null, the
            // extra is left out.
            intent.putExtra(KEY_INPUT_PARAMS, pageInfo.toString());
        }
        activity.startActivity(intent);
    }

    /**
     * Reads the whole stream and decodes it as UTF-8 only at the end, so a multi-byte character
     * split across two buffers stays intact.
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
