// Simulated light switch (1 to 3 channels) for the FastBle stand-in: it advertises (service e3a0,
// bytes 68 99, its make byte, byte 27 AC or BC), keeps its password, channels, timers, delay, radar,
// bindings and network, and answers the app's frames (FA LEN CMD ... CK 0D) from that state. The
// switch the phone is connected to passes each frame on to the switches networked with it, and
// their answers back.
package sim;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SimSwitch extends SimPeripheral {

    public static final String SERVICE = "0000e3a0-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC = "0000e3a1-0000-1000-8000-00805f9b34fb";

    public static class Channel {
        public byte[] name;
        public boolean on;
        public boolean delay;
        public int week;
        public int openHour = 0xFF, openMinute = 0xFF, closeHour = 0xFF, closeMinute = 0xFF;
        public int bindTail, bindIndex;
        public boolean radarOpen;
        public int duration, distance, brightness;
    }

    public String password = "0000";
    /** Advertisement byte 7: low nibble 3 = can join a network. */
    public int make = 0x03;
    /** Advertisement byte 27. */
    public int report = 0xAC;
    /** The kind of switch (the app's extDeviceType, 1 to 6). */
    public int type = 1;
    public byte[] deviceName = encodeName("");
    public final Channel[] channels;
    /** Neighbours in the network chain, null when none. */
    public SimSwitch up, down;
    /** Weekday, hour, minute, second last set by the app. */
    public final int[] clock = new int[4];

    /** mac must start with 02:83:E1. */
    public SimSwitch(String mac, int channelCount, int rssi) {
        super(mac, null, rssi);
        channels = new Channel[channelCount];
        for (int i = 0; i < channelCount; i++) {
            channels[i] = new Channel();
            channels[i].name = encodeName("开关" + (i + 1));
        }
    }

    /** A name as the switch stores it: a digit takes one byte, any other character two (UTF-16BE); 7 bytes, 00 padded. */
    public static byte[] encodeName(String name) {
        byte[] out = new byte[7];
        int n = 0;
        for (char c : name.toCharArray()) {
            byte[] b = Character.isDigit(c) ? new byte[]{(byte) (c - '0')} : String.valueOf(c).getBytes(StandardCharsets.UTF_16BE);
            for (byte x : b) {
                out[n++] = x;
            }
        }
        return out;
    }

    public int tail() {
        return Integer.parseInt(mac.substring(9).replace(":", ""), 16);
    }

    @Override
    public byte[] scanRecord() {
        byte[] r = new byte[62];
        int[] head = {0x02, 0x01, 0x06, 0x18, 0xFF, 0x68, 0x99, make, tail() >> 16, tail() >> 8, tail()};
        for (int i = 0; i < head.length; i++) {
            r[i] = (byte) head[i];
        }
        r[27] = (byte) report;
        int[] uuids = {0x03, 0x03, 0xA0, 0xE3};
        for (int i = 0; i < uuids.length; i++) {
            r[28 + i] = (byte) uuids[i];
        }
        return r;
    }

    @Override
    public boolean hasCharacteristic(String service, String characteristic) {
        return SERVICE.equalsIgnoreCase(service) && CHARACTERISTIC.equalsIgnoreCase(characteristic);
    }

    /** This switch and the switches networked with it. */
    private List<SimSwitch> network() {
        SimSwitch first = this;
        while (first.up != null) {
            first = first.up;
        }
        List<SimSwitch> all = new ArrayList<>();
        for (SimSwitch s = first; s != null; s = s.down) {
            all.add(s);
        }
        return all;
    }

    @Override
    public void onWrite(byte[] f) {
        int n = f.length;
        if (n < 6 || u(f, 0) != 0xFA || u(f, n - 1) != 0x0D || u(f, 1) != n - 2 || u(f, n - 2) != sum(f, 1, n - 2)) {
            return;
        }
        int target = u(f, 3) << 16 | u(f, 4) << 8 | u(f, 5);
        for (SimSwitch s : network()) {
            if (target == 0xFFFFFF || target == s.tail()) {
                s.handle(f, this);
            }
        }
    }

    private static int u(byte[] f, int i) {
        return f[i] & 0xFF;
    }

    private static int sum(byte[] f, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += f[i] & 0xFF;
        }
        return s & 0xFF;
    }

    private static String bcd(byte[] f, int i) {
        return String.format("%02X%02X", f[i], f[i + 1]);
    }

    private Channel channel(int index) {
        return index >= 1 && index <= channels.length ? channels[index - 1] : null;
    }

    /** Handles one frame addressed to this switch; answers go out through the connected switch. */
    private void handle(byte[] f, SimSwitch via) {
        int cmd = u(f, 2);
        int status = bcd(f, cmd == 0x80 ? 9 : 6).equals(password) ? 0 : 1;
        Channel c = channel(u(f, 8));
        if (cmd == 0x80) {
            query(u(f, 11), u(f, 12), status, via);
            return;
        }
        if (cmd == 0x22) {
            if (status == 0) {
                password = bcd(f, 8);
            }
            via.send(reply(0xA3, status, status == 0 ? f[8] : 0, status == 0 ? f[9] : 0));
            return;
        }
        if (cmd == 0x21) {
            for (Channel all : channels) {
                all.on = status == 0 ? f[8] != 0 : all.on;
            }
            byte[] a8 = {(byte) 0xFA, 0x08, (byte) 0xA8, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) status, f[8], 0, 0x0D};
            a8[8] = (byte) sum(a8, 1, 8);
            via.send(a8);
            return;
        }
        if (cmd == 0x27) {
            byte[] a9 = group(f, status);
            if (a9 != null) via.send(a9);
            return;
        }
        if (status == 0) {
            switch (cmd) {
                case 0x20:
                    if (c != null) c.on = f[9] != 0;
                    break;
                case 0x23:
                    if (c != null) {
                        c.week = u(f, 9);
                        c.openHour = u(f, 10);
                        c.openMinute = u(f, 11);
                        c.closeHour = u(f, 12);
                        c.closeMinute = u(f, 13);
                    }
                    break;
                case 0x24:
                    for (int i = 0; i < 4; i++) clock[i] = u(f, 8 + i);
                    break;
                case 0x25:
                    byte[] name = java.util.Arrays.copyOfRange(f, 9, 16);
                    if (c != null) c.name = name; else if (u(f, 8) == 0) deviceName = name;
                    break;
                case 0x26:
                    if (c != null) {
                        c.bindTail = u(f, 9) << 16 | u(f, 10) << 8 | u(f, 11);
                        c.bindIndex = u(f, 12);
                    }
                    break;
                case 0x28:
                    if (c != null) c.delay = f[9] != 0;
                    break;
                case 0x29:
                    c = channel(u(f, 8) >> 4);
                    if (c != null) {
                        c.radarOpen = (u(f, 8) & 0x0F) != 0;
                        c.duration = u(f, 9);
                        c.distance = u(f, 10);
                        c.brightness = u(f, 11);
                    }
                    break;
            }
        }
        if (cmd == 0x20 || cmd == 0x26 || cmd == 0x28) {
            via.send(state(0xA0, status));
        }
    }

    /** 0x27: joins the switch named by the group address to this switch's network, or (all zero) leaves the network. */
    private byte[] group(byte[] f, int status) {
        StringBuilder gmac = new StringBuilder();
        for (int i = 8; i < 14; i++) {
            gmac.append(i > 8 ? ":" : "").append(String.format("%02X", f[i]));
        }
        if (gmac.toString().equals("00:00:00:00:00:00")) {
            if (status == 0) {
                up = down = null;
            }
            return null;
        }
        SimPeripheral p = find(gmac.toString());
        boolean ok = status == 0 && p instanceof SimSwitch && p != this && ((SimSwitch) p).up == null && ((SimSwitch) p).down == null;
        if (ok) {
            SimSwitch last = this;
            while (last.down != null) {
                last = last.down;
            }
            last.down = (SimSwitch) p;
            ((SimSwitch) p).up = last;
        }
        return reply(0xA9, status, ok ? 1 : 0);
    }

    private void query(int sub, int index, int status, SimSwitch via) {
        Channel c = channel(index);
        switch (sub) {
            case 0xA7:
                via.send(state(0xA7, status));
                break;
            case 0xA4:
                via.send(reply(0xA4, status, up == null ? 0 : 1, up == null ? 0 : up.tail() >> 16, up == null ? 0 : up.tail() >> 8, up == null ? 0 : up.tail(),
                        down == null ? 0 : 1, down == null ? 0 : down.tail() >> 16, down == null ? 0 : down.tail() >> 8, down == null ? 0 : down.tail()));
                break;
            case 0xA5:
                byte[] name = index == 0 ? deviceName : c == null ? null : c.name;
                if (name != null) {
                    via.send(reply(0xA5, status, index, name[0], name[1], name[2], name[3], name[4], name[5], name[6]));
                }
                break;
            case 0xA1:
                for (int i = 1; i <= channels.length; i++) {
                    Channel t = channels[i - 1];
                    if (index == 0 || index == i) {
                        via.send(reply(0xA1, status, i, t.week, t.openHour, t.openMinute, t.closeHour, t.closeMinute));
                    }
                }
                break;
            case 0xA6:
                // the partner switch and the partner's channel
                if (c != null) via.send(reply(0xA6, status, c.bindIndex, c.bindTail >> 16, c.bindTail >> 8, c.bindTail));
                break;
            case 0xAB:
                if (c != null) via.send(reply(0xAB, status, index, c.radarOpen ? 1 : 0, c.duration, c.distance, c.brightness));
                break;
        }
    }

    /** A0 or A7: channel count, the channels' states, bond and delay bits, kind of switch. */
    private byte[] state(int type, int status) {
        int[] on = new int[3];
        int bits = 0;
        for (int i = 0; i < channels.length; i++) {
            on[i] = channels[i].on ? 1 : 0;
            bits |= (channels[i].bindTail != 0 ? 1 << i : 0) | (channels[i].delay ? 0x10 << i : 0);
        }
        return reply(type, status, channels.length, on[0], on[1], on[2], bits, this.type);
    }

    /** FA LEN TYPE M3 000000 STATUS payload CK 0D */
    private byte[] reply(int type, int status, int... payload) {
        byte[] r = new byte[12 + payload.length];
        int[] head = {0xFA, r.length - 2, type, tail() >> 16, tail() >> 8, tail(), 0, 0, 0, status};
        for (int i = 0; i < head.length; i++) {
            r[i] = (byte) head[i];
        }
        for (int i = 0; i < payload.length; i++) {
            r[10 + i] = (byte) payload[i];
        }
        r[r.length - 2] = (byte) sum(r, 1, r.length - 2);
        r[r.length - 1] = 0x0D;
        return r;
    }
}
