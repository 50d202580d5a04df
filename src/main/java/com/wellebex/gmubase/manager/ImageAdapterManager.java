/*
 * Holds the single image loader the app uses, a GlideImgLoaderAdapter.
 */
package com.wellebex.gmubase.manager;

import com.wellebex.gmubase.bean.imageAdapter.GlideImgLoaderAdapter;
import com.wellebex.gmubase.bean.imageAdapter.IHsImgLoaderAdapter;

/**
 * 应用使用的图片加载器，默认由 Glide 实现
 */
public class ImageAdapterManager {
    private static final ImageAdapterManager sInstance = new ImageAdapterManager();

    /**
     * Created with the manager and never replaced.
     */
    private final IHsImgLoaderAdapter mImgLoaderAdapter = new GlideImgLoaderAdapter();

    public static ImageAdapterManager getInstance() {
        return sInstance;
    }

    public IHsImgLoaderAdapter getIHsImgLoaderAdapter() {
        return mImgLoaderAdapter;
    }
}
