/*
 * Builds the template table from assets/template.json, where each key is a template name and each
 * value is a page class name.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 读取 assets/template.json（模板名 -> 页面类名）
 */
public class TemplateParser {
    public static final String TEMPLATE_FILE = "template.json";

    private final Map<String, TemplateItem> templates = new HashMap<>();

    /**
     * Parsing happens once, in the constructor; the table is not reloaded later.
     */
    public TemplateParser(Context context) {
        try (InputStream in = context.getAssets().open(TEMPLATE_FILE)) {
            JSONObject json = new JSONObject(GmuManager.readText(in));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                templates.put(name, new TemplateItem(name, json.getString(name)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TemplateItem getTemplate(String name) {
        return templates.get(name);
    }
}
