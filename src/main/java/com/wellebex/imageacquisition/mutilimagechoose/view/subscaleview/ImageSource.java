/*
 * Wraps the library's ImageSource behind a private constructor, so one can only be built through
 * uri(). The package-private getSource() hands the wrapped object to
 * SubsamplingScaleImageView.setImage.
 */
package com.wellebex.imageacquisition.mutilimagechoose.view.subscaleview;

/**
 * 图片来源
 */
public final class ImageSource {
    private final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    public static ImageSource uri(String uri) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
    }

    com.davemorrissey.labs.subscaleview.ImageSource getSource() {
        return source;
    }
}
