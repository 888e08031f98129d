/*
 * Opens LocalTimingActivity for channel 1 of a connected simulated switch whose open timer is
 * preset. It checks that the screen shows that timer, then changes it from the screen and reads
 * the result back from the switch's channel fields. The activity is started through its companion
 * startActivity and built from the intent that call records.
 */
package cn.dranoro.yuanyu.module.local.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.local.SimLink;
import sim.SimSwitch;

@RunWith(RobolectricTestRunner.class)
public class LocalTimingActivityTest {

    @After
    public void tearDown() {
        SimLink.reset();
    }

    @Test
    public void showsTheOpenTimerAndChangesItOnTheSwitch() {
        SimSwitch sw = new SimSwitch("02:83:E1:00:00:11", 2, -40);
        SimSwitch.Channel one = sw.channels[0];
        // 0x0A has bits 1 and 3 set, which the checks below expect as the week_1 and week_3 boxes.
        one.week = 0x0A; // week_1 and week_3
        one.openHour = 7;
        one.openMinute = 30;
        String mac = SimLink.connect(sw);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Called on a plain activity so the shadow can capture the intent. That intent is then
        // used to build the real screen.
        LocalTimingActivity.Companion.startActivity(list, mac, 1, true);
        Intent intent = shadowOf(list).getNextStartedActivity();
        LocalTimingActivity activity = Robolectric.buildActivity(LocalTimingActivity.class, intent).setup().get();
        // Gives the screen 1 s to read the timer from the switch before its views are checked.
        SimLink.idle(1000);

        assertEquals("07:30", ((TextView) activity.findViewById(R.id.timer_title)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.week_1)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.week_3)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.week_0)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.cbSwitch)).isChecked());
        // the sweep ends on the "on" frame
        assertEquals(R.mipmap.sunshine_show, shadowOf(activity.findViewById(R.id.switch_state).getBackground()).getCreatedFromResId());

        // Ticking week 5 adds bit 5: 0x0A | 0x20 = 0x2A. The hour and minute must be written back
        // unchanged.
        activity.findViewById(R.id.layout_week_5).performClick();
        SimLink.idle(2500);
        assertEquals(0x2A, one.week);
        assertEquals(7, one.openHour);
        assertEquals(30, one.openMinute);

        // Unchecking the switch box must leave the channel's open hour at 0xFF, leave the box
        // unchecked and hide the time title.
        activity.findViewById(R.id.cbSwitch).performClick();
        SimLink.idle(1000);
        assertEquals(0xFF, one.openHour);
        assertFalse(((CheckBox) activity.findViewById(R.id.cbSwitch)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.timer_title).getVisibility());
    }
}
