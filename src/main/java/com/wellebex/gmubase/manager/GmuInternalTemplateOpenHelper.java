/*
 * Opens a file in an in-app page or in a system viewer.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;

import com.wellebex.gmubase.utils.FileTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用应用内的模板页打开文件
 */
public class GmuInternalTemplateOpenHelper {
    /**
     * Must match a template name in template.json; otherwise openImagePreview returns false.
     */
    public static final String GALLERY_TEMPLATE = "gallery_priview";

    /**
     * 在图片预览页打开图片
     *
     * @return 是否打开了预览页
     */
    public static boolean openImagePreview(Activity activity, String fileName, String filePath) {
        // Checking the template first keeps openGmu from only logging and returning, which would
        // otherwise be reported as success here.
        if (activity == null || HybridCore.getInstance().getTemplateParser().getTemplate(GALLERY_TEMPLATE) == null) {
            return false;
        }
        try {
            // For example, for filePath "/d/a.png" and fileName "a.png", the page receives
            // {"imageparams":{"images":["/d/a.png"],"title":"a.png"}}.
            JSONObject imageParams = new JSONObject().put("images", new JSONArray().put(filePath)).put("title", fileName);
            GmuManager.getInstance().openGmu(activity, GmuManager.GMU_SCHEME + GALLERY_TEMPLATE, new JSONObject().put("imageparams", imageParams), null);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 用系统查看器打开文件
     */
    public static boolean openFilePreview(Activity activity, String filePath, String fileName) {
        // Returns false when no installed app can view the file's type.
        return FileTool.openSystemFileRead(filePath);
    }
}
