// Stand-in for EspTouch (com.espressif.iot.esptouch, not served): the provisioning task.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {

    void setPackageBroadcast(boolean broadcast);

    void setEsptouchListener(IEsptouchListener listener);

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
