/* Stand-in for the signalling layer's kind of call target. */
package cn.rongcloud.calllib.api;

public enum RCTargetType {
    PERSONAL
}
