/* Stand-in for the IM client's send options; passed through, the stand-in service reads none. */
package io.rong.imlib.model;

public class SendMessageOption {
}
