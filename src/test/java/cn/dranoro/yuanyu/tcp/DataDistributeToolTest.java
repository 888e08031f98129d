/*
 * Robolectric tests that feed hand-built byte frames to DataDistributeTool.INSTANCE.dataDistribute
 * and check the effect in two places: the DeviceBean and LocalSwitchBean rows that
 * PublicResource.Companion holds for MAC, and the calls a SwitchListener receives, recorded in
 * order as lines in heard. Frames start with FA, and most end with 0D and carry the last three
 * bytes of MAC right after the command byte. Three tests first call twoSwitches, which creates the
 * device from a status frame and only then registers the listener. clear undoes that registration
 * after each test, because PublicResource's companion state outlives the test instance. The
 * remaining tests cover ByteUtils frame splitting, SocketClientUtils reading a UTF-8 line from a
 * loopback server, and the no-network and no-link paths.
 */
package cn.dranoro.yuanyu.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dranoro.yuanyu.Utils.BaseSendCommand;
import cn.dranoro.yuanyu.Utils.ByteUtils;
import cn.dranoro.yuanyu.entity.DeviceBean;
import cn.dranoro.yuanyu.entity.LocalSwitchBean;
import cn.dranoro.yuanyu.module.local.listener.SwitchListener;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;
import cn.dranoro.yuanyu.remote.Constants;

@RunWith(RobolectricTestRunner.class)
public class DataDistributeToolTest {

    /**
     * Its last three bytes, 12 34 56, are the address bytes the frames below carry; the up-address
     * and bind checks show the 02:83:E1 prefix being put back in front of three received bytes.
     */
    private static final String MAC = "02:83:E1:12:34:56";

    /**
     * Takes ints so frames can be written as 0xFA and similar without a cast each; the cast keeps
     * only the low 8 bits, so 0xFA becomes the byte -6.
     */
    private static byte[] frame(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** What the listeners heard, one line a call. */
    private final List<String> heard = new ArrayList<>();

    /**
     * Turns each callback into one line of heard, so a test can compare the exact order and
     * arguments of calls. The password line leaves out the address, and the state line keeps only
     * the address. The group line puts the down address in brackets, so an empty one still shows
     * as [].
     */
    private final SwitchListener listener = new SwitchListener() {
        public void onBindListener(String address, int bindIndex, String bindAddress) { heard.add("bind " + address + " " + bindIndex + " " + bindAddress); }
        public void onPasswordListener(String address, boolean yes, String password) { heard.add("password " + yes + " " + password); }
        public void onSwitchStateListener(String address, boolean isNotify, boolean password) { heard.add("state " + address); }
        public void onSwitchIotStateListener(String address, int iotState) { heard.add("iot " + address + " " + iotState); }
        public void onSwitchNameListener(String address) { heard.add("name " + address); }
        public void onSwitchTimerListener(String address) { heard.add("timer " + address); }
        public void onDeviceGroupListener(String address, String up, String down, String resource) { heard.add("group " + address + " " + up + " [" + down + "]"); }
        public void onSwitchWaveListener(String address, int index) { heard.add("wave " + address + " " + index); }
    };

    /**
     * The listener must be removed here, or it would stay registered in the shared companion and
     * keep recording for later tests; the offline flag is also set back to true.
     */
    @After
    public void clear() {
        PublicResource.Companion.removeSwitchListener(listener);
        PublicResource.Companion.setOffline(true);
    }

    /** A connected device with two switches, 1 and 2, of MAC. */
    private DeviceBean twoSwitches() {
        // Makes the device and its switch rows from an A7 status frame whose channel count is 02,
        // before any reply frame tries to find them.
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x10, 0xA7, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x02, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x0D));
        // Registered only after the status frame, so nothing A7 reports reaches heard, and each
        // test's expected list starts with its own frames.
        PublicResource.Companion.addSwitchListener(listener);
        return PublicResource.Companion.getSwitchDevices(MAC);
    }

    @Test
    public void queryRepliesFillTheSwitchesAndTellTheListeners() {
        DeviceBean device = twoSwitches();
        LocalSwitchBean one = device.getSwitchModel(1);
        LocalSwitchBean two = device.getSwitchModel(2);

        // A1: switch 1 opens at 07:05 on days 1 and 3, no close timer
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0E, 0xA1, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x01, 0x0A, 0x07, 0x05, 0xFF, 0xFF, 0x00, 0x0D));
        // 07 05 gives "07:05", and FF FF in the close slot means no close timer. The day byte 0x0A
        // is 0b1010, so bits 1 and 3 are set; the cycle array shows this as 1 at indexes 1 and 3
        // and 0 at index 0.
        assertTrue(one.isSwitchTimerOpen());
        assertEquals("07:05", one.getSwitchTimerOpenTime());
        assertFalse(one.isSwitchTimerClose());
        assertEquals(1, (int) one.getCycle()[1]);
        assertEquals(1, (int) one.getCycle()[3]);
        assertEquals(0, (int) one.getCycle()[0]);

        // A5: switch 2 is named "灯2" (U+706F, then the digit as one byte, zero padded)
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x12, 0xA5, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x02, 0x70, 0x6F, 0x02, 0, 0, 0, 0, 0x00, 0x0D));
        // Trailing zero bytes are padding and do not show in the name. The next frame mixes a
        // one-byte digit with two-byte characters and is checked only through the second "name"
        // line it adds to heard.
        assertEquals("灯2", two.getName());
        // A5: switch 2 is named "1灯灯A", seven bytes with U+0041 last, as the rename dialog sends it
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x12, 0xA5, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x02, 0x01, 0x70, 0x6F, 0x70, 0x6F, 0x00, 0x41, 0x00, 0x0D));

        // AB: switch 1's radar is on, duration 3, distance 4, brightness 5
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0F, 0xAB, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x01, 0x01, 0x03, 0x04, 0x05, 0x00, 0x0D));
        assertTrue(one.getSwitchWaveBean().getWaveOpenState());
        assertEquals(3, one.getSwitchWaveBean().getSeek_durationVat());
        assertEquals(4, one.getSwitchWaveBean().getSeek_distanceVat());
        assertEquals(5, one.getSwitchWaveBean().getSeek_brightnessVat());

        // A4: an up address and no down address; A6: switch 1 is bound to switch 2 of another device
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x12, 0xA4, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x01, 0x00, 0x00, 0x77, 0x00, 0, 0, 0, 0x00, 0x0D));
        // Address bytes 00 00 77 come back as "02:83:E1:00:00:77". The all-zero down address
        // becomes an empty string, which is why the group line below ends in [].
        assertEquals("02:83:E1:00:00:77", two.getUpIntentAddress());
        // Index byte 02 and address bytes 00 00 88 should reach onBindListener as bindIndex 2 and
        // "02:83:E1:00:00:88".
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0E, 0xA6, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x02, 0x00, 0x00, 0x88, 0x00, 0x0D));

        // One line per reply frame, in arrival order; both A5 frames add a "name" line, although
        // only the first name is asserted.
        assertEquals(List.of("timer " + MAC, "name " + MAC, "name " + MAC, "wave " + MAC + " 1",
                "group " + MAC + " 02:83:E1:00:00:77 []", "bind " + MAC + " 2 02:83:E1:00:00:88"), heard);
    }

    @Test
    public void aWrongPasswordStatusDropsTheReply() {
        LocalSwitchBean one = twoSwitches().getSwitchModel(1);
        // The same A1 frame as in the query test, except that the status byte after the address is
        // 01 instead of 00.
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0E, 0xA1, 0x12, 0x34, 0x56, 0, 0, 0, 0x01,
                0x01, 0x0A, 0x07, 0x05, 0xFF, 0xFF, 0x00, 0x0D));
        // Both the model and the listener are checked, so the reply must be dropped before any
        // field is written, not just before the callback.
        assertFalse(one.isSwitchTimerOpen());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void allSwitchesAndNetworkResultFrames() {
        DeviceBean device = twoSwitches();
        // A8 to FF FF FF: every switch on
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x08, 0xA8, 0xFF, 0xFF, 0xFF, 0x00, 0xFF, 0x00, 0x0D));
        // FF FF FF in the address slot addresses every switch, and the following FF byte turns
        // both rows on.
        assertTrue(device.getSwitchModel(1).isSwitchCurrentState());
        assertTrue(device.getSwitchModel(2).isSwitchCurrentState());
        // A9: networking succeeded
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0B, 0xA9, 0x12, 0x34, 0x56, 0, 0, 0, 0x00, 0x01, 0x00, 0x0D));
        // The all-switches frame reports the change with an empty address, so its line is "state "
        // with nothing after it. The status byte 01 of A9 arrives as iotState 1.
        assertEquals(List.of("state ", "iot " + MAC + " 1"), heard);
    }

    @Test
    public void statusFrameFillsTheSwitchesOfTheDevice() {
        // A7: two channels, channel 1 on and bonded, channel 2 off with a delay, type 3
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x10, 0xA7, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x02, 0x01, 0x00, 0x00, 0x21, 0x03, 0x00, 0x0D));

        // No twoSwitches here, so this A7 frame is what creates the device and its two rows.
        DeviceBean device = PublicResource.Companion.getSwitchDevices(MAC);
        ArrayList<LocalSwitchBean> switches = device.getSwitchaList();
        assertEquals(2, switches.size());
        LocalSwitchBean one = device.getSwitchModel(1);
        assertTrue(one.isSwitchCurrentState());
        assertTrue(one.getBondState());
        assertFalse(one.getDelayState());
        assertEquals(3, one.getExtDeviceType());
        LocalSwitchBean two = device.getSwitchModel(2);
        assertFalse(two.isSwitchCurrentState());
        assertTrue(two.getDelayState());

        // A0 turns channel 2 on and keeps the same rows
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0F, 0xA0, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x02, 0x01, 0x01, 0x00, 0x00, 0x00, 0x0D));
        // After A0 for channel 2, the device must still have two rows, updated in place with no
        // third row added.
        assertEquals(2, switches.size());
        assertTrue(device.getSwitchModel(2).isSwitchCurrentState());
    }

    @Test
    public void shortOrNonDecimalFramesAreDropped() {
        // Five bytes, cut off inside the address; it must be ignored without an exception.
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0F, 0xA7, 0x12, 0x34));
        // channel count 0x0A does not read as a decimal number
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0F, 0xA7, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x0A, 0x01, 0x01, 0x00, 0x00, 0x00, 0x0D));
        DeviceBean device = PublicResource.Companion.getSwitchDevices(MAC);
        // The dropped frames may leave no device at all or a device with no rows; either passes.
        assertTrue(device == null || device.getSwitchaList().isEmpty());
    }

    @Test
    public void framesSplitAtTheHeadByteKeepTheLastOne() {
        // Splits at each "fa" into lists of lowercase two-digit hex strings. The last frame is
        // kept even though no further head byte follows it, and a single frame gives a one-element
        // list.
        assertEquals(List.of(List.of("fa", "01", "0d"), List.of("fa", "02", "0d")),
                ByteUtils.Companion.tempFormatHexString("fa", frame(0xFA, 0x01, 0x0D, 0xFA, 0x02, 0x0D)));
        assertEquals(List.of(List.of("fa", "01", "0d")), ByteUtils.Companion.tempFormatHexString("fa", frame(0xFA, 0x01, 0x0D)));
    }

    /** A listener that keeps the lines it hears and leaves after the first, as a one-shot waiter does. */
    private static SocketClientUtils.TCPReceiveDataListener once(SocketClientUtils client, List<String> lines) {
        // Removes itself from inside receive, so delivery has to reach the second listener even
        // while the listener set changes under it.
        return new SocketClientUtils.TCPReceiveDataListener() {
            public void receive(String data) {
                lines.add(data);
                client.removeReceiveDataListener(this);
            }
            public void connected() { }
            public void disconnect() { }
            public void unconnect() { }
        };
    }

    @Test
    public void aRelayLineInUtf8ReachesEveryListenerEvenOnesThatLeave() throws Exception {
        // Port 0 lets the system pick a free port; the socket is bound to loopback with a backlog
        // of 1, for the single client.
        try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket phone = relay.accept()) {
                    // The line goes out in UTF-8 with a CRLF ending; the listeners are expected to
                    // get it decoded and without the "\r\n".
                    phone.getOutputStream().write("+RSP_NAME=客厅灯\r\n".getBytes(StandardCharsets.UTF_8));
                    // Keeps the connection open for two seconds, so the client reads the line
                    // before the server side closes.
                    Thread.sleep(2000);
                } catch (IOException | InterruptedException e) {
                }
            }).start();
            // The client takes its host and port from Constants.socketInfo, so these must be set
            // before connect.
            Constants.socketInfo[0] = "127.0.0.1";
            Constants.socketInfo[1] = String.valueOf(relay.getLocalPort());
            SocketClientUtils client = new SocketClientUtils(RuntimeEnvironment.getApplication());
            client.setTcpHandler(new Handler(Looper.getMainLooper()));
            // Written by the client's delivery and read by the polling loop below, possibly on
            // different threads.
            List<String> first = new CopyOnWriteArrayList<>();
            List<String> second = new CopyOnWriteArrayList<>();
            client.setReceiveDataListener(once(client, first));
            client.setReceiveDataListener(once(client, second));
            client.connect();
            // Polls at most 100 × 20 ms = 2 s, the same time the server keeps the connection open.
            for (int i = 0; i < 100 && (first.isEmpty() || second.isEmpty()); i++) Thread.sleep(20);
            client.close(true);
            assertEquals(List.of("+RSP_NAME=客厅灯"), first);
            assertEquals(List.of("+RSP_NAME=客厅灯"), second);
        }
    }

    @Test
    public void noNetworkOrNoLinkIsReportedWithoutACrash() {
        // a phone without a mobile radio, its Wi-Fi off
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi present but disconnected, and no mobile network info at all, as on a phone without
        // a mobile radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        List<Integer> messages = new ArrayList<>();
        SocketClientUtils client = new SocketClientUtils(app);
        client.setTcpHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { messages.add(msg.what); }
        });
        client.connect();
        // Robolectric's main looper is paused, so messages the client posted run only when it is
        // idled here.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message, with what = 0, and no exception from the missing mobile network
        // info.
        assertEquals(List.of(0), messages);

        // no link and no handler yet: a command that waits for its reply gets none
        ReflectionHelpers.setStaticField(ServerClientFactory.class, "socketUtils", null);
        assertNull(BaseSendCommand.sendCommandforResult(1, 1, "AT+REQ_PID", new String[]{"00"}));
    }
}
