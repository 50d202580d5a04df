package com.wellebex.gmubase.Interface;

/**
 * 推送消息回调
 */
public interface HLPushReceiveCallBack {
}
