package cn.dranoro.yuanyu.module.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.dranoro.yuanyu.module.home.ControlMainActivity;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;
import cn.dranoro.yuanyu.service.BluetoothService;
import cn.dranoro.yuanyu.tcp.BluetoothManager;
import cn.dranoro.yuanyu.tools.UserData;
import sim.SimPeripheral;
import sim.SimSwitch;

/**
 * Opens the local control screen as HomeActivity does, with Bluetooth on and the given simulated
 * switches in range; the system's part, creating the service the screen starts, is done here.
 */
public final class SimLink {

    /**
     * The screen currently opened by open(); reset() tears it down so the next test starts without
     * it.
     */
    private static ActivityController<ControlMainActivity> screen;

    /**
     * Advances simulated time on the main looper and runs every task that falls due within it.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds, at most 10 s of simulated time. */
    public static void until(BooleanSupplier done) {
        // 1000 steps of 10 ms give the 10 s limit; if done still fails after that, the assert
        // below fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    public static ControlMainActivity open(SimSwitch... switches) {
        for (SimSwitch s : switches) {
            SimPeripheral.register(s);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is enabled and LE declared before the screen is built, since setup() runs its
        // whole start-up at once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        screen = Robolectric.buildActivity(ControlMainActivity.class,
                new Intent(app, ControlMainActivity.class).putExtra("currentMode", 0)).setup();
        // Robolectric records started services without running them, so the service is built and
        // created here after checking its class.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BluetoothService.class, service).create();
        // Four simulated seconds for the service to find the registered switches and connect.
        idle(4000);
        return screen.get();
    }

    /** Opens the screen and returns the address of the switch it connected to. */
    public static String connect(SimSwitch... switches) {
        open(switches);
        return UserData.getCurrentConnectionDevicesAddress();
    }

    /**
     * Undoes open() in lifecycle order (pause, stop, destroy), drops the simulated switches and
     * pending writes, and sets offline, so no state carries into the next test.
     */
    public static void reset() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        SimPeripheral.clear();
        BluetoothManager.INSTANCE.getWriteQueue().clear();
        PublicResource.Companion.setOffline(true);
    }
}
