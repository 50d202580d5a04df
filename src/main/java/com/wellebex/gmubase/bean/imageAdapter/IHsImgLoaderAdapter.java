package com.wellebex.gmubase.bean.imageAdapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载器
 */
public interface IHsImgLoaderAdapter {
    /**
     * 把 src（文件路径、Uri 或网址）显示到 target
     */
    void setImage(Context context, Object src, ImageView target);

    /**
     * 按 strategy 加载 src：显示到 target，或（目标类型为文件时）加载为本地文件，过程交给 strategy 的监听
     */
    void setImageIntoTarget(Context context, Object src, ImageView target, HsImageStrategy strategy);
}
