// Stand-in for the GCanvas Weex plug-in module, which no registry serves for org.apache.weex.
package com.taobao.gcanvas.bridges.weex;

import org.apache.weex.common.WXModule;

public class GCanvasWeexModule extends WXModule {
}
