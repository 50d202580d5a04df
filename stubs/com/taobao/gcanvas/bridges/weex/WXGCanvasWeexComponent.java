// Stand-in for the GCanvas Weex plug-in component, which no registry serves for org.apache.weex.
package com.taobao.gcanvas.bridges.weex;

import org.apache.weex.ui.component.WXComponent;

public class WXGCanvasWeexComponent extends WXComponent {
}
