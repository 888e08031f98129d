// Stand-in for EspTouch (com.espressif.iot.esptouch, not served). The phone's broadcast of the Wi-Fi
// name and password is heard by the simulated gateways in reach (sim.SimGateway); the first that
// joins the Wi-Fi answers with its MAC. Without an answer within the time, the one result is a
// failed one, as the caller reads the first result unchecked.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import sim.SimGateway;
import sim.SimPeripheral;

public class EsptouchTask implements IEsptouchTask {

    /** How long the phone broadcasts before it gives up; a run may shorten it. */
    public static long timeoutMillis = 58000;

    private final String ssid, password;
    private IEsptouchListener listener;
    private volatile boolean interrupted;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        ssid = new String(apSsid, StandardCharsets.UTF_8);
        password = new String(apPassword, StandardCharsets.UTF_8);
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        long end = System.currentTimeMillis() + timeoutMillis;
        String mac = null;
        while (mac == null && !interrupted && System.currentTimeMillis() < end) {
            for (SimPeripheral p : SimPeripheral.all()) {
                if (mac == null && p instanceof SimGateway) mac = ((SimGateway) p).hearEsptouch(ssid, password);
            }
            if (mac == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        Result result = new Result(mac, interrupted);
        if (mac != null && listener != null) listener.onEsptouchResultAdded(result);
        return Collections.singletonList(result);
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    private static class Result implements IEsptouchResult {
        private final String bssid;
        private final boolean cancelled;

        Result(String bssid, boolean cancelled) {
            this.bssid = bssid;
            this.cancelled = cancelled;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isSuc() {
            return bssid != null;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
