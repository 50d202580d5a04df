/*
 * Subclass of the library's zoomable image view whose setImage takes this package's two wrappers
 * and passes their wrapped library objects to the parent. Both arguments must be non-null.
 */
package com.wellebex.imageacquisition.mutilimagechoose.view.subscaleview;

import android.content.Context;

/**
 * 可缩放的大图视图，由 subsampling-scale-image-view 实现
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        super.setImage(imageSource.getSource(), state.getState());
    }
}
