package com.wellebex.jsnative.extend.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块，在 JsNativeManager 中注册
 */
public class NavigatorModule extends WXModule {
}
