/*
 * Holds a library ImageViewState built from a scale, a center point and an orientation.
 * SubsamplingScaleImageView.setImage reads it through the package-private getState() to apply that
 * view state.
 */
package com.wellebex.imageacquisition.mutilimagechoose.view.subscaleview;

import android.graphics.PointF;

/**
 * 初始缩放、中心点与方向
 */
public class ImageViewState {
    private final com.davemorrissey.labs.subscaleview.ImageViewState state;

    public ImageViewState(float scale, PointF center, int orientation) {
        state = new com.davemorrissey.labs.subscaleview.ImageViewState(scale, center, orientation);
    }

    com.davemorrissey.labs.subscaleview.ImageViewState getState() {
        return state;
    }
}
