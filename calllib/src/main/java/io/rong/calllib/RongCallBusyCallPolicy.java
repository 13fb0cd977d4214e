package io.rong.calllib;

/**
 * 被叫方设置忙时呼叫策略
 */
public enum RongCallBusyCallPolicy {
    Default,  // 默认策略
    Ignore, // 被叫方忽略忙时邀请消息
}
