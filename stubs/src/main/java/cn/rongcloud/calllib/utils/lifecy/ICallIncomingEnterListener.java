/* Stand-in for a signalling-client lifecycle hook: called when an incoming call starts ringing. */
package cn.rongcloud.calllib.utils.lifecy;

public interface ICallIncomingEnterListener {
    void onIncomingStateEnter();
}
