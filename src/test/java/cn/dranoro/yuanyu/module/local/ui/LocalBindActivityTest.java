/*
 * Binds a channel of one simulated switch to a channel of another through LocalBindActivity, then
 * unbinds it. It checks both the switches' stored bind fields and the three lists. SimLink.connect
 * opens the local control screen first, and the bind screen is started with no extras, as
 * SwitchLocalFragment starts it.
 */
package cn.dranoro.yuanyu.module.local.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.local.SimLink;
import sim.SimSwitch;

/**
 * The tall h2000dp screen lets the RecyclerViews lay out every row.
 * findViewHolderForAdapterPosition returns null for rows that were never laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LocalBindActivityTest {

    @After
    public void tearDown() {
        SimLink.reset();
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // Idles 100 ms so a list that has just changed is laid out before its holder is looked up.
        SimLink.idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void bindsTwoSwitchesAndUnbindsThem() {
        SimSwitch a = new SimSwitch("02:83:E1:00:00:31", 2, -40);
        SimSwitch b = new SimSwitch("02:83:E1:00:00:32", 2, -60);
        a.down = b;
        b.up = a;
        SimLink.connect(a, b);

        // as SwitchLocalFragment starts it (no extras)
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), LocalBindActivity.class);
        Activity activity = Robolectric.buildActivity(LocalBindActivity.class, intent).setup().get();
        assertEquals(0, rows(activity, R.id.rvUnbind));
        // Nothing is bound yet, so the first list shows 4 rows, two channels from each of the two
        // switches.
        assertEquals(4, rows(activity, R.id.rvBindListOne));

        row(activity, R.id.rvBindListOne, 0).performClick(); // a, channel 1
        assertEquals(2, rows(activity, R.id.rvBindListTwo)); // only b's channels
        row(activity, R.id.rvBindListTwo, 1).performClick(); // b, channel 2
        activity.findViewById(R.id.llBindDevice).performClick();
        SimLink.idle(500);
        // Each side records the other switch's tail and the 1-based channel it is bound to. a's
        // channel 1 points to b's channel 2, and back.
        assertEquals(b.tail(), a.channels[0].bindTail);
        assertEquals(2, a.channels[0].bindIndex);
        assertEquals(a.tail(), b.channels[1].bindTail);
        assertEquals(1, b.channels[1].bindIndex);
        // The bound pair shows as one row per channel in rvUnbind. Only the two unbound channels
        // stay in rvBindListOne.
        assertEquals(2, rows(activity, R.id.rvUnbind));
        assertEquals(2, rows(activity, R.id.rvBindListOne));

        row(activity, R.id.rvUnbind, 0).findViewById(R.id.llUnbind).performClick();
        SimLink.idle(500);
        // A bindTail of 0 on both channels shows the unbind reached both switches. The lists
        // return to their starting counts.
        assertEquals(0, a.channels[0].bindTail);
        assertEquals(0, b.channels[1].bindTail);
        assertEquals(0, rows(activity, R.id.rvUnbind));
        assertEquals(4, rows(activity, R.id.rvBindListOne));
    }
}
