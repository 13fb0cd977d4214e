/* Stand-in for the call-plus utilities: whether the call service is switched on for this app. */
package cn.rongcloud.callplus.utils;

import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;

public class CallPlusUtils {
    public static boolean checkCallServiceEnabled() {
        return ((CallPlusClientImpl) RCCallPlusClient.getInstance()).serviceEnabled;
    }
}
