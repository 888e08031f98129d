/*
 * Drives the radar-wave settings screen against a simulated switch. A channel is given radar on,
 * duration 3, distance 4 and brightness 5, and the screen is started with the extras its caller
 * sends. Edits are then made through the duration list, the brightness slider and the on switch,
 * and ivRight saves them back. The test checks the channel's new values and the result the screen
 * hands back, and SimLink is reset after each test so no connected switch carries over.
 */
package cn.dranoro.yuanyu.module.local.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.local.SimLink;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;
import sim.SimSwitch;

@RunWith(RobolectricTestRunner.class)
public class LocalWaveActivityTest {

    @After
    public void tearDown() {
        SimLink.reset();
    }

    @Test
    public void showsTheRadarAndSavesTheChangesOnTheSwitch() {
        SimSwitch sw = new SimSwitch("02:83:E1:00:00:21", 1, -40);
        SimSwitch.Channel one = sw.channels[0];
        one.radarOpen = true;
        one.duration = 3;
        one.distance = 4;
        one.brightness = 5;
        // connect hands back the address under which PublicResource then holds the switch's
        // channel list, which the extras below copy.
        String mac = SimLink.connect(sw);

        // as SwitchLocalFragment starts it for WAVE_REQUEST
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), LocalWaveActivity.class)
                .putExtra("address", mac).putExtra("index", 1)
                .putParcelableArrayListExtra("dataArray", new ArrayList<>(PublicResource.Companion.getSwitchDevices(mac).getSwitchaList()));
        LocalWaveActivity activity = Robolectric.buildActivity(LocalWaveActivity.class, intent).setup().get();
        // idle(500) lets the simulated link answer the screen's reads before the views are
        // checked.
        SimLink.idle(500);
        CompoundButton open = activity.findViewById(R.id.waveOpen_button);
        TextView duration = activity.findViewById(R.id.tvSettingStateTime);
        assertTrue(open.isChecked());
        // Duration is kept as a position in the choice list, not in seconds: the stored value 3
        // shows as 40秒, and picking item 5 below shows 3分钟 and is saved as 5.
        assertEquals("40秒", duration.getText().toString());

        activity.findViewById(R.id.rlWaveLightTime).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals("3分钟", duration.getText().toString());
        activity.findViewById(R.id.rlLight).performClick();
        // Setting progress 8 on this dialog's slider is what lands as brightness 8; distance is
        // not touched and stays 4.
        Dialog brightness = ShadowDialog.getLatestDialog();
        ((SeekBar) brightness.findViewById(R.id.sb_speed)).setProgress(8);
        brightness.dismiss();
        // Clicking the checked switch turns radar off, read back below as radarOpen false.
        open.performClick();

        activity.findViewById(R.id.ivRight).performClick();
        SimLink.idle(500);
        assertFalse(one.radarOpen);
        assertEquals(5, one.duration);
        assertEquals(4, one.distance);
        assertEquals(8, one.brightness);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // setDataMac is the address with the two-digit channel index appended, index 1 giving 01.
        assertEquals(mac + "01", shadowOf(activity).getResultIntent().getStringExtra("setDataMac"));
        assertTrue(activity.isFinishing());
    }
}
