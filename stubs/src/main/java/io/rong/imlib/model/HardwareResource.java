/* Stand-in for the IM client's hardware resource model (what a module may be asked to give up). */
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType {
        VIDEO,
        AUDIO
    }
}
