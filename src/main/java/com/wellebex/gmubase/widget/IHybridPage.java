/*
 * Receives a framework message by name together with its JSON parameters.
 */
package com.wellebex.gmubase.widget;

import org.json.JSONObject;

/**
 * 能接收框架消息（如登录）的页面
 */
public interface IHybridPage {
    void onMessage(String message, JSONObject params);
}
