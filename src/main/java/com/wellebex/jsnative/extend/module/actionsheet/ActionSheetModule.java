/*
 * Exposes a JS method that shows an ActionSheet on the current activity and reports the chosen
 * entry or an error to the Weex callback as a fastjson object.
 */
package com.wellebex.jsnative.extend.module.actionsheet;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.gmubase.manager.HybridCore;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * Weex 模块 actionSheet，在 JsNativeManager 中注册
 */
public class ActionSheetModule extends WXModule {

    /**
     * 在当前页面弹出 ActionSheet，选中项的 index、item 或错误信息 error 交给 callback
     */
    @JSMethod
    public void show(JSONObject options, final JSCallback callback) {
        // A fresh sheet and listener are made for each call, so each JS caller hears only about
        // its own sheet.
        ActionSheet actionSheet = new ActionSheet();
        actionSheet.setActionListener(new ActionSheet.ActionListener() {
            @Override
            public void onSelected(int index, String item) {
                // A selection sends its position and text together in one object under the keys
                // index and item.
                JSONObject result = new JSONObject();
                result.put("index", index);
                result.put("item", item);
                callback.invoke(result);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String error) {
                JSONObject result = new JSONObject();
                result.put("error", error);
                callback.invoke(result);
            }
        });
        actionSheet.show(HybridCore.getInstance().getPageManager().getCurrentActivity(), options);
    }
}
