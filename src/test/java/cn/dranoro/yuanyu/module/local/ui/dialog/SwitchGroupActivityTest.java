/*
 * Exercises the switch grouping screen with simulated switches. With type true it searches for a
 * second switch and networks it below the connected one; with type false it takes the connected
 * switch's lower neighbour out of the network. Each test connects a switch through SimLink,
 * registers or links others, and opens the screen with the extras its caller sends. It then
 * advances simulated time with idle and presses buttons in the dialog the screen shows. Results
 * are read from the switches' up and down links, UserData and the finishing state.
 */
package cn.dranoro.yuanyu.module.local.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.local.SimLink;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;
import cn.dranoro.yuanyu.tools.UserData;
import sim.SimPeripheral;
import sim.SimSwitch;

@RunWith(RobolectricTestRunner.class)
public class SwitchGroupActivityTest {

    @After
    public void tearDown() {
        SimLink.reset();
    }

    /** As SwitchLocalFragment starts it: "type" and the network's IoT address (the connected switch). */
    private static SwitchGroupActivity open(boolean type, String address) {
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), SwitchGroupActivity.class)
                .putExtra("type", type).putExtra("address", address);
        // setup() takes the activity through create, start and resume, so whatever the screen
        // starts on resume is already under way when this returns.
        return Robolectric.buildActivity(SwitchGroupActivity.class, intent).setup().get();
    }

    @Test
    public void networksTheSwitchBroughtCloseOnRetry() {
        SimSwitch a = new SimSwitch("02:83:E1:00:00:41", 1, -40);
        String mac = SimLink.connect(a);
        SimSwitch b = new SimSwitch("02:83:E1:00:00:42", 2, -28);
        b.up = new SimSwitch("02:83:E1:00:00:43", 1, -70); // still in another network
        // register makes b reachable by the screen's search without connecting it.
        SimPeripheral.register(b);

        // the phone's notification sound, played when a switch is found
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        SwitchGroupActivity activity = open(true, mac);
        SimLink.idle(2000);
        // After the first two seconds a still has no down link, while b keeps its up link.
        assertNull(a.down);
        // Clearing b.up frees b, so the retry from llReGroup in the dialog can group it.
        b.up = null;
        ShadowDialog.getLatestDialog().findViewById(R.id.llReGroup).performClick();
        SimLink.idle(2000);

        assertSame(b, a.down);
        assertEquals(b.mac, UserData.getNetworkIotAddr());
        // The connected network's switch list has grown to 3 entries once b has joined.
        assertEquals(3, PublicResource.Companion.getSwitchDevices(mac).getSwitchaList().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRetryAfterTheTimeoutNetworksTheSwitch() {
        // The counter sits in an array so the anonymous subclass can decrement it; after the one
        // dropped frame it reaches 0 and later frames go through.
        int[] unanswered = {1};
        SimSwitch a = new SimSwitch("02:83:E1:00:00:61", 1, -40) {
            @Override
            public void onWrite(byte[] f) {
                // the first grouping frame gets no answer
                if (f.length > 2 && (f[2] & 0xFF) == 0x27 && unanswered[0]-- > 0) return;
                super.onWrite(f);
            }
        };
        String mac = SimLink.connect(a);
        SimSwitch b = new SimSwitch("02:83:E1:00:00:62", 1, -28);
        SimPeripheral.register(b);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));

        SwitchGroupActivity activity = open(true, mac);
        // 32 seconds of simulated time let the unanswered grouping wait run out before the retry
        // is pressed.
        SimLink.idle(32000);
        assertNull(a.down);
        ShadowDialog.getLatestDialog().findViewById(R.id.llReGroup).performClick();
        SimLink.idle(2000);

        assertSame(b, a.down);
        assertEquals(b.mac, UserData.getNetworkIotAddr());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavesTheNetwork() {
        SimSwitch a = new SimSwitch("02:83:E1:00:00:51", 1, -40);
        SimSwitch b = new SimSwitch("02:83:E1:00:00:52", 1, -60);
        a.down = b;
        b.up = a;
        String mac = SimLink.connect(a, b);
        b.rssi = -28; // brought close

        // Type false asks for removal; ivOk in the dialog confirms it, and three seconds let both
        // links clear and RESULT_OK come back.
        SwitchGroupActivity activity = open(false, mac);
        SimLink.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        SimLink.idle(3000);

        assertNull(a.down);
        assertNull(b.up);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
