/*
 * Image load callbacks that do nothing by default. Callers subclass this and override only the
 * stages they need; each load passes the same params map to every stage.
 */
package com.wellebex.gmubase.bean.imageAdapter;

import android.widget.ImageView;

import java.util.Map;

/**
 * 图片加载过程的回调，按需覆写
 */
public class HsImageListener {

    public void onLoadStarted(Object uri, ImageView view, Map params) {
    }

    public void onLoadFailed(Object uri, Object error, ImageView view, Map params) {
    }

    /**
     * @param uri    加载的图片；目标类型为文件时为加载得到的 File
     * @param result 加载结果
     */
    public void onResourceReady(Object uri, Object result, ImageView view, Map params) {
    }
}
