// Stand-in for the BindingX Weex plug-in module WXBindingXModule, which no registry serves for org.apache.weex.
package com.alibaba.android.bindingx.plugin.weex;

import org.apache.weex.common.WXModule;

public class WXBindingXModule extends WXModule {
}
