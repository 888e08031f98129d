package cn.dranoro.yuanyu.module.local;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.dranoro.yuanyu.ble.BleUtils;
import cn.dranoro.yuanyu.ble.ConnectAnalysis;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;
import cn.dranoro.yuanyu.service.BluetoothService;
import cn.dranoro.yuanyu.tcp.BluetoothManager;
import cn.dranoro.yuanyu.tools.UserData;
import com.clj.fastble.BleManager;
import sim.SimPeripheral;
import sim.SimSwitch;

/**
 * Connects the app to simulated switches as the local screen does: Bluetooth on, the service scans
 * and connects to the strongest switch, then the screen's follow-up (connected mark, time and A7).
 */
public final class SimLink {

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Registers the switches, connects to the strongest and returns its address. */
    public static String connect(SimSwitch... switches) {
        for (SimSwitch s : switches) {
            SimPeripheral.register(s);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Robolectric.buildService(BluetoothService.class).create();
        idle(4000);
        String mac = UserData.getCurrentConnectionDevicesAddress();
        // SwitchLocalFragment marks the device connected on the notify event (887)
        PublicResource.Companion.getSwitchDevices(mac).setConnect(true);
        ConnectAnalysis.Companion.onContrastCodeListener(mac);
        idle(500);
        return mac;
    }

    public static void reset() {
        BleManager.getInstance().destroy();
        SimPeripheral.clear();
        BleUtils.Companion.getConnectedBleList().clear();
        BluetoothManager.INSTANCE.getWriteQueue().clear();
        PublicResource.Companion.getSwitchListener().clear();
        PublicResource.Companion.setOffline(true);
    }
}
