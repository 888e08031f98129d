// Simulated Wi-Fi gateway waiting to be provisioned, for the FastBle and EspTouch stand-ins: it
// advertises as "BLE-Touch" (bytes 42 4C at 5..6) and takes the Wi-Fi name and password either over
// BLE (service 0000eefa-..., characteristic 0100eefa-...: "SSID:<ssid>" -> "SSID:OK",
// "PASSWORD:<pwd>" -> "OK:<mac>" or "ERROR", then it ends the link) or from an EspTouch broadcast it
// hears. It joins the Wi-Fi in its reach when both match; once joined it leaves provisioning and
// answers no more.
package sim;

import java.nio.charset.StandardCharsets;

public class SimGateway extends SimPeripheral {

    public static final String SERVICE = "0000eefa-cf3a-11e1-9ab4-0002a5d5c51b";
    public static final String CHARACTERISTIC = "0100eefa-cf3a-11e1-9ab4-0002a5d5c51b";

    /** The gateway's own MAC, which it reports once it has joined (the relay knows it by it). */
    public final String gatewayMac;
    /** The Wi-Fi network in its reach. */
    public final String wifiSsid, wifiPassword;
    /** Whether EspTouch broadcasts reach it (not when the phone's Wi-Fi is another band). */
    public boolean hearsEsptouch = true;
    public volatile String joinedSsid;
    private String ssid;

    public SimGateway(String bleMac, String gatewayMac, String wifiSsid, String wifiPassword) {
        super(bleMac, "BLE-Touch", -50);
        this.gatewayMac = gatewayMac;
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
    }

    @Override
    public byte[] scanRecord() {
        byte[] r = new byte[62];
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        byte[] head = {0x02, 0x01, 0x06, 0x03, (byte) 0xFF, 0x42, 0x4C, (byte) (n.length + 1), 0x09};
        System.arraycopy(head, 0, r, 0, head.length);
        System.arraycopy(n, 0, r, head.length, n.length);
        return r;
    }

    @Override
    public boolean hasCharacteristic(String service, String characteristic) {
        return SERVICE.equalsIgnoreCase(service) && CHARACTERISTIC.equalsIgnoreCase(characteristic);
    }

    /** Joins when the name and password are those of the Wi-Fi in reach; the MAC it then reports. */
    private synchronized String join(String ssid, String password) {
        if (joinedSsid != null || !wifiSsid.equals(ssid) || !wifiPassword.equals(password)) {
            return null;
        }
        joinedSsid = ssid;
        return gatewayMac;
    }

    /** An EspTouch broadcast: the MAC when it joined, else no answer (null). */
    public String hearEsptouch(String ssid, String password) {
        return hearsEsptouch ? join(ssid, password) : null;
    }

    @Override
    public void onWrite(byte[] data) {
        String line = new String(data, StandardCharsets.UTF_8).replace("\r\n", "");
        if (joinedSsid != null) {
            return;
        }
        if (line.startsWith("SSID:")) {
            ssid = line.substring(5);
            send("SSID:OK\r\n".getBytes(StandardCharsets.UTF_8));
        } else if (line.startsWith("PASSWORD:")) {
            String mac = join(ssid, line.substring(9));
            send((mac != null ? "OK:" + mac : "ERROR").concat("\r\n").getBytes(StandardCharsets.UTF_8));
            hangUp();
        }
    }
}
