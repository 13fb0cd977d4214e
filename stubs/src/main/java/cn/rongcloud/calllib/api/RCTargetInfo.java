/* Stand-in for the signalling layer's target of a call user. */
package cn.rongcloud.calllib.api;

public class RCTargetInfo {
    private final String targetId;
    private final RCTargetType type;

    public RCTargetInfo(String targetId, RCTargetType type) {
        this.targetId = targetId;
        this.type = type;
    }
}
