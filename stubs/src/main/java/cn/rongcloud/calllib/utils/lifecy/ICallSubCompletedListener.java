/* Stand-in for a signalling-client lifecycle hook: called when remote streams are subscribed (code 0 on success). */
package cn.rongcloud.calllib.utils.lifecy;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.List;

public interface ICallSubCompletedListener {
    void onSubCompleted(int code, List<RCRTCInputStream> streams, String sourceMethod);
}
