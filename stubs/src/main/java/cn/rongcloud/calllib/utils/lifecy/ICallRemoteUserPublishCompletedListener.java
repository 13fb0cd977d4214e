/* Stand-in for a signalling-client lifecycle hook: called when a remote user has published streams. */
package cn.rongcloud.calllib.utils.lifecy;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.List;

public interface ICallRemoteUserPublishCompletedListener {
    boolean onRemoteUserPublishCompleted(String userId, List<RCRTCInputStream> streams, String sourceMethod);
}
