package com.wellebex.jsnative.extend.module.actionsheet;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 actionSheet，在 JsNativeManager 中注册
 */
public class ActionSheetModule extends WXModule {
}
