/*
 * Shared string constants naming the target id, conversation type and call-lib extra keys.
 */
package io.rong.calllib.wrapper;

public interface RCCallAdapterConsts {
    String TARGET_ID = "targetId";
    String CONVERSATION_TYPE = "conversationType";
    String CALL_LIB_EXTRA = "callLibExtra";
}
