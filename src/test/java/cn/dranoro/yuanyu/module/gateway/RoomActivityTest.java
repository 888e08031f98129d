/*
 * Starts the room screen under Robolectric from a plain intent and checks that tapping ivLeft in
 * its title bar finishes it.
 */
package cn.dranoro.yuanyu.module.gateway;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.gateway.ui.RoomActivity;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    @Test
    public void backFinishes() {
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class)).setup().get();
        // performClick runs the listener synchronously, so isFinishing can be checked right away
        // without idling the looper.
        room.findViewById(R.id.ivLeft).performClick();
        assertTrue(room.isFinishing());
    }
}
