/* Stand-in for the RTC media engine's statistics of one stream in a status report. */
package cn.rongcloud.rtc.api.report;

public class StatusBean {
    /** Owner of the stream. */
    public String uid;
    /** Packet loss, in percent. */
    public double packetLostRate;

    public StatusBean(String uid, double packetLostRate) {
        this.uid = uid;
        this.packetLostRate = packetLostRate;
    }
}
