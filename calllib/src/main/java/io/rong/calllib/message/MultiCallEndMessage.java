package io.rong.calllib.message;

import io.rong.imlib.model.MessageContent;

/**
 * 通话消息类型，由 CallAdapterExtensionModule 注册给 IM 客户端
 */
public class MultiCallEndMessage extends MessageContent {
}
