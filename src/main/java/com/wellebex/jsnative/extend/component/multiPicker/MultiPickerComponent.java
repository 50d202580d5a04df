package com.wellebex.jsnative.extend.component.multiPicker;

import org.apache.weex.ui.component.WXComponent;

/**
 * Weex 组件 picker，在 JsNativeManager 中注册
 */
public class MultiPickerComponent extends WXComponent {
}
