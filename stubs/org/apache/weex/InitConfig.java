// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: the adapters handed to WXSDKEngine.initialize.
package org.apache.weex;

import org.apache.weex.adapter.IDrawableLoader;
import org.apache.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {
    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;
        private IDrawableLoader drawableLoader;

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            imgAdapter = adapter;
            return this;
        }

        public Builder setDrawableLoader(IDrawableLoader loader) {
            drawableLoader = loader;
            return this;
        }

        /**
         * Drops both adapters, unlike Weex, whose config keeps them.
         */
        public InitConfig build() {
            return new InitConfig();
        }
    }
}
