package cn.dranoro.yuanyu.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.gateway.GatewayRig;
import cn.dranoro.yuanyu.module.local.SimLink;
import cn.dranoro.yuanyu.service.BluetoothService;
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory;
import cn.dranoro.yuanyu.sqlite.service.IGatewayService;
import cn.dranoro.yuanyu.tcp.ServerClientFactory;
import sim.SimPeripheral;
import sim.SimSwitch;
import standin.gateway.GatewayStandIn;

/** The older control screen, started with the extras ControlMainActivity takes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> screen;

    @After
    public void tearDown() {
        // Runs the activity through pause, stop and destroy before SimLink.reset clears the
        // simulated peripherals and Bluetooth state.
        screen.pause().stop().destroy();
        SimLink.reset();
    }

    @Test
    public void localModeListsTheConnectedSwitchAndTurnsAllOn() {
        SimSwitch lamp = new SimSwitch("02:83:E1:00:02:01", 2, -40);
        SimPeripheral.register(lamp);
        // Bluetooth is switched on and the BLE feature reported, so the screen takes its local
        // path.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("currentMode", 0)).setup();
        // Robolectric records the service the screen starts but does not run it. The test builds
        // BluetoothService from that recorded intent so scanning and connecting can happen.
        Robolectric.buildService(BluetoothService.class, shadowOf(app).getNextStartedService()).create();
        RecyclerView list = screen.get().findViewById(R.id.rvLocalSwitchList);
        // The lamp was built with 2 as its second argument, and the list must reach two rows.
        // SimLink.until runs the main looper in 10 ms steps until this holds, at most 10 s, and
        // fails otherwise.
        SimLink.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        screen.get().findViewById(R.id.llFive).performClick();
        // The llFive click passes only once both of the lamp's channels report on.
        SimLink.until(() -> lamp.channels[0].on && lamp.channels[1].on);
    }

    @Test
    public void gatewayModeListsTheSwitchesTurnsAllOnAndRenamesTheGateway() {
        // Nulls the factory's static socketUtils before the rig starts. A value cached by an
        // earlier test is then not picked up.
        ReflectionHelpers.setStaticField(ServerClientFactory.class, "socketUtils", null);
        GatewayRig rig = new GatewayRig();
        try {
            // The gateway record is stored before the screen opens. The rename checks at the end
            // read that same row back by GatewayRig.MAC.
            rig.store();
            IGatewayService table = GatewayServiceFactory.getGatewayServiceIntance(app);
            Bundle gateway = new Bundle();
            gateway.putString("deviceMac", GatewayRig.MAC);
            gateway.putString("deviceName", "客厅网关");
            screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                    .putExtra("currentMode", 1).putExtra("gateway", gateway)).setup();
            // The title comes from the deviceName in the gateway bundle.
            assertEquals("客厅网关", ((TextView) screen.get().findViewById(R.id.tvName)).getText().toString());
            RecyclerView list = screen.get().findViewById(R.id.lvGatewaySwitchList);
            GatewayRig.waitFor(() -> list.getAdapter().getItemCount() == 3);

            screen.get().findViewById(R.id.llFour).performClick();
            GatewayRig.waitFor(() -> rig.gateway.getDevices().values().stream()
                    .allMatch(s -> s.stream().allMatch(GatewayStandIn.Switch::getOn)));

            screen.get().findViewById(R.id.llOne).performClick();
            // llOne opens a dialog. The new name is typed into its etPassword field and confirmed
            // with ivOk.
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.etPassword)).setText("书房网关");
            rename.findViewById(R.id.ivOk).performClick();
            assertEquals("书房网关", table.findByGmac(GatewayRig.MAC).getGname());
            // The rename must leave the stored password at "0000".
            assertEquals("0000", table.findByGmac(GatewayRig.MAC).getDcbpassword());
        } finally {
            // Closing in finally releases the rig even when an assertion above fails.
            rig.close();
        }
    }
}
