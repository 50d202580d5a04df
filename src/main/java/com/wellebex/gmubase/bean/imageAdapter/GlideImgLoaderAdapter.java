/*
 * Loads images with Glide in two modes chosen by HsImageStrategy: into an ImageView, or as a
 * downloaded File. Each load reports its stages to the strategy's HsImageListener and passes along
 * a params map that is new for every load.
 */
package com.wellebex.gmubase.bean.imageAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 由 Glide 实现的图片加载器
 */
public class GlideImgLoaderAdapter implements IHsImgLoaderAdapter {

    @Override
    public void setImage(Context context, Object src, ImageView target) {
        // Plain load with Glide's default caching and no callbacks.
        Glide.with(context).load(src).into(target);
    }

    @Override
    public void setImageIntoTarget(Context context, Object src, ImageView target, HsImageStrategy strategy) {
        // A strategy without a listener gets an empty HsImageListener, so the callbacks below
        // never need a null check.
        final HsImageListener listener = strategy.getImageListener() == null ? new HsImageListener() : strategy.getImageListener();
        // The same map instance reaches every callback of this load, so a listener can keep state
        // from one stage to the next.
        final Map<String, Object> params = new HashMap<>();
        if (strategy.getTargetType() == HsImageStrategy.TARGET_TYPE_FILE) {
            // 文件由 Glide 的原始数据缓存得到，磁盘缓存策略不适用
            RequestBuilder<File> request = Glide.with(context).asFile().load(src).skipMemoryCache(strategy.isSkipMemoryCache());
            // The size override applies only when both sides are positive; for example, (200, 0)
            // loads at the natural size.
            if (strategy.getOverrideWidth() > 0 && strategy.getOverrideHeight() > 0) {
                request = request.override(strategy.getOverrideWidth(), strategy.getOverrideHeight());
            }
            request.into(new CustomTarget<File>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // A file load has no view, so the listener receives null for it.
                    listener.onLoadStarted(src, null, params);
                }

                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    // The loaded File is passed as both the first and the second argument, so the
                    // listener does not see the original src here.
                    listener.onResourceReady(resource, resource, null, params);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    listener.onLoadFailed(src, null, null, params);
                }

                // Nothing to release: the File belongs to Glide's cache, not to this target.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            // The view path below must not also run for a file target.
            return;
        }
        // Only the NONE value disables Glide's disk cache; AUTOMATIC and any other value map to
        // Glide's AUTOMATIC.
        RequestBuilder<Drawable> request = Glide.with(context).load(src).skipMemoryCache(strategy.isSkipMemoryCache())
                .diskCacheStrategy(strategy.getDiskCacheStrategy() == DiskCacheStrategy.NONE
                        ? com.bumptech.glide.load.engine.DiskCacheStrategy.NONE : com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
        if (strategy.getOverrideWidth() > 0 && strategy.getOverrideHeight() > 0) {
            request = request.override(strategy.getOverrideWidth(), strategy.getOverrideHeight());
        }
        // Called before the request starts, not from Glide, so it runs on the calling thread.
        listener.onLoadStarted(src, target, params);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> t, boolean isFirstResource) {
                listener.onLoadFailed(src, e, target, params);
                // Returning false lets Glide still apply its own failure handling to the target
                // view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
                listener.onResourceReady(src, resource, target, params);
                // Returning false lets Glide still set the drawable into the view after the
                // listener runs.
                return false;
            }
        }).into(target);
    }
}
