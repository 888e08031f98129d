/*
 * Checks the home screen's launcher wiring on Robolectric. The package's launch intent must
 * resolve to HomeActivity. Each of the five rows, clicked in turn, must start its own screen, and
 * the first one must pass currentMode 0.
 */
package cn.dranoro.yuanyu.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.gateway.ui.GatewayMainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theLauncherOpensLocalAndRemoteControlAndTheAboutScreens() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager rather than being built here. This
        // proves the manifest's launcher entry points at HomeActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // The two arrays are parallel: rows[i] must open screens[i], so the two must keep the same
        // order and length.
        int[] rows = {R.id.llLocalControl, R.id.llRemoteControl, R.id.flAboutApp, R.id.flAboutProduct, R.id.flAboutYuanYu};
        Class<?>[] screens = {ControlMainActivity.class, GatewayMainActivity.class, AboutActivity.class,
                AboutProductActivity.class, AboutYunayuActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the shadow's queue. Because of that,
            // each loop pass sees only the screen started by its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the local control row is checked for the mode extra. The -1 default makes a
            // missing extra fail, since it would not equal 0.
            if (i == 0) assertEquals(0, started.getIntExtra("currentMode", -1));
        }
    }
}
