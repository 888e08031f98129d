// Simulated Bluetooth LE air for the FastBle stand-in (com.clj.fastble.BleManager): a run registers
// the devices it wants here; the stand-in scans them, connects to them, writes to them and passes on
// what they notify. Subclasses are the devices (SimSwitch).
package sim;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class SimPeripheral {

    private static final List<SimPeripheral> AIR = new ArrayList<>();

    public static void register(SimPeripheral p) {
        AIR.add(p);
    }

    public static void clear() {
        AIR.clear();
    }

    public static List<SimPeripheral> all() {
        return new ArrayList<>(AIR);
    }

    public static SimPeripheral find(String mac) {
        for (SimPeripheral p : AIR) {
            if (p.mac.equalsIgnoreCase(mac)) {
                return p;
            }
        }
        return null;
    }

    public final String mac;
    public String name;
    public int rssi;
    /** Set by the stack while a phone is connected; a connected device does not advertise. */
    public boolean connected;
    private Consumer<byte[]> notifier;
    private Runnable hangUp;

    protected SimPeripheral(String mac, String name, int rssi) {
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
    }

    /** The advertisement and scan response, as a phone receives them. */
    public abstract byte[] scanRecord();

    public abstract boolean hasCharacteristic(String service, String characteristic);

    /** Bytes the phone wrote to the device. */
    public abstract void onWrite(byte[] data);

    /** Set by the stack while the phone listens to notifications. */
    public void setNotifier(Consumer<byte[]> notifier) {
        this.notifier = notifier;
    }

    /** Set by the stack while the phone is connected: ends the link from the device's side. */
    public void setHangUp(Runnable hangUp) {
        this.hangUp = hangUp;
    }

    /** Ends the phone's link, after what the device has sent so far. */
    protected void hangUp() {
        if (hangUp != null) {
            hangUp.run();
        }
    }

    protected void send(byte[] data) {
        if (notifier != null) {
            notifier.accept(data);
        }
    }
}
