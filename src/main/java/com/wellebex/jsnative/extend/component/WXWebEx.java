package com.wellebex.jsnative.extend.component;

import org.apache.weex.ui.component.WXComponent;

/**
 * Weex 组件，在 JsNativeManager 中注册
 */
public class WXWebEx extends WXComponent {
}
