// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: one rendered page, known by the URL of its JS bundle.
package org.apache.weex;

import android.content.Context;

public class WXSDKInstance {
    private String bundleUrl;

    public WXSDKInstance(Context context) {
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }
}
