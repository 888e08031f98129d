// Stand-in for EspTouch (com.espressif.iot.esptouch, not served): the answer of one gateway, or the failure.
package com.espressif.iot.esptouch;

public interface IEsptouchResult {

    /** The MAC of the gateway that joined the Wi-Fi, null when none did. */
    String getBssid();

    boolean isSuc();

    boolean isCancelled();
}
