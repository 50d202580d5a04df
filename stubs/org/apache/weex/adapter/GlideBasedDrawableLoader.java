// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: the drawable loader backed by Glide.
package org.apache.weex.adapter;

import android.content.Context;

public class GlideBasedDrawableLoader implements IDrawableLoader {
    public GlideBasedDrawableLoader(Context context) {
    }
}
