// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: the base of native modules; the engine sets the page instance that uses the module.
package org.apache.weex.common;

import org.apache.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
