// Stand-in for EspTouch (com.espressif.iot.esptouch, not served): told of each gateway that answered.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
