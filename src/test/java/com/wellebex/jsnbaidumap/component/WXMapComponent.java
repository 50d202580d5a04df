package com.wellebex.jsnbaidumap.component;

import org.apache.weex.ui.component.WXComponent;

/** The optional map component, present when a build carries the map GMU. */
public class WXMapComponent extends WXComponent {
}
