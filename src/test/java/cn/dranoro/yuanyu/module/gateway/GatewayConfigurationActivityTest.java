/*
 * Drives GatewayConfigurationActivity under Robolectric from the add screen through whole
 * provisioning runs: the password is typed, tvDoConfiguration is tapped, the BluetoothService the
 * screen asks for is created, and the test waits for the success or failure dialog. phone() fakes
 * the connected Wi-Fi, Bluetooth and the BLE feature, the relay listens on a local port written
 * into Constants, and SimGateway peripherals registered with SimPeripheral take the credentials
 * over BLE or EspTouch. Assertions read back the gateway table, the lines the relay heard, the
 * screen's result code and the latest toast or dialog. end() may be called in the middle of a
 * test, so one test can provision several times.
 */
package cn.dranoro.yuanyu.module.gateway;

import static cn.dranoro.yuanyu.module.gateway.GatewayRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.espressif.iot.esptouch.EsptouchTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.module.gateway.ui.AddGatewayActivity;
import cn.dranoro.yuanyu.module.gateway.ui.GatewayConfigurationActivity;
import cn.dranoro.yuanyu.module.local.SimLink;
import cn.dranoro.yuanyu.remote.Constants;
import cn.dranoro.yuanyu.service.BluetoothService;
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory;
import cn.dranoro.yuanyu.sqlite.service.IGatewayService;
import cn.dranoro.yuanyu.tcp.ServerClientFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import sim.SimGateway;
import sim.SimPeripheral;
import standin.gateway.GatewayStandIn;

/**
 * Provisioning as AddGatewayActivity starts it: the phone is on the Wi-Fi "HomeWifi", a simulated
 * gateway waits in reach, and the relay stand-in serves the gateway MAC it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayConfigurationActivityTest {

    /**
     * The MAC the relay is started with and the PID it hands out; stored rows are checked against
     * both.
     */
    private static final String MAC = "A0B1C2D3E4F5";
    private static final String PID = "5A6B7C8D";

    private final Context app = RuntimeEnvironment.getApplication();
    private final IGatewayService table = GatewayServiceFactory.getGatewayServiceIntance(app);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * JUnit makes a new instance for each test, so each test gets its own relay, which closeRelay
     * closes afterwards.
     */
    private final GatewayStandIn relay = new GatewayStandIn(MAC, PID, "0000").start();
    /**
     * Every controller built, in the order of creation, so end can destroy them newest first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void phone() {
        // each test has an Application of its own: the relay client is made anew with it
        ReflectionHelpers.setStaticField(ServerClientFactory.class, "socketUtils", null);
        // The host and port go into the existing array before any screen is built, since screens
        // connect using these values.
        Constants.socketInfo[0] = "127.0.0.1";
        Constants.socketInfo[1] = String.valueOf(relay.getPort());
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"HomeWifi\"";
        config.BSSID = "24:0a:c4:11:22:33";
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection takes the id of the saved entry, so the two match by network id; the
        // saved SSID keeps the quotes Android stores around it, while the connection's SSID is
        // given bare.
        shadowOf(info).setNetworkId(wifi.addNetwork(config));
        shadowOf(info).setSSID("HomeWifi");
        shadowOf(wifi).setConnectionInfo(info);
        // Bluetooth on and the BLE feature present make the BLE path available; the tests switch
        // Bluetooth off when only EspTouch should carry the credentials.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** Destroys the screens (which ends the Bluetooth service) and empties the air. */
    @After
    public void end() {
        // Newest first, so the configuration screen is destroyed before the add screen that opened
        // it.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        screens.clear();
        SimLink.reset();
        // failuresShowTheFailureDialog lowers this static timeout to 300 ms; putting 58000 back
        // keeps later runs from giving up early.
        EsptouchTask.timeoutMillis = 58000;
        // the start callback outlives the service; tests that create the service directly mustn't run it
        ReflectionHelpers.setStaticField(BluetoothService.class, "started", (Function0<Unit>) () -> Unit.INSTANCE);
    }

    @After
    public void closeRelay() {
        // Frees the relay's port after each test.
        relay.close();
    }

    private GatewayConfigurationActivity configure() {
        // The configuration screen is reached the way a user reaches it, by clicking
        // llConfigurationAddGateway on the add screen.
        ActivityController<AddGatewayActivity> add = Robolectric.buildActivity(AddGatewayActivity.class,
                new Intent(app, AddGatewayActivity.class)).setup();
        screens.add(add);
        add.get().findViewById(R.id.llConfigurationAddGateway).performClick();
        ActivityController<GatewayConfigurationActivity> screen = Robolectric.buildActivity(
                GatewayConfigurationActivity.class, shadowOf(add.get()).getNextStartedActivity()).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Types the password and taps tvDoConfiguration; the system starts the service asked for. */
    private void run(GatewayConfigurationActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.tvDoConfiguration).performClick();
        // Robolectric doesn't run a started service by itself, so the intent the screen sent is
        // taken here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Null when the screen refused the input before starting anything, as with a short
        // password; then no service is created.
        if (service != null) Robolectric.buildService(BluetoothService.class, service).create();
    }

    /** The success or failure dialog, once it shows. */
    private static Dialog result(int resId) {
        String wanted = RuntimeEnvironment.getApplication().getString(resId);
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog that is showing and has tvConfigurationResult counts, so the progress
            // dialog never matches.
            TextView text = d == null || !d.isShowing() ? null : d.findViewById(R.id.tvConfigurationResult);
            // The text must equal the resource's string, so a failure dialog doesn't satisfy a
            // wait for success, or the other way round.
            return text != null && wanted.contentEquals(text.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Lets seconds of the phone's time pass, a second at a time. */
    private static void idleSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            // Moves the main looper's clock on by one second and runs what has come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A short real sleep lets background threads post their next steps before the
            // following second; idleSeconds(12) advances twelve seconds of clock and sleeps about
            // 600 ms.
            Thread.sleep(50);
        }
    }

    @Test
    public void provisionedGatewayIsStoredAsTheRelayServesIt() {
        // over BLE: EspTouch broadcasts don't reach this gateway; cbDefalt asks for the PID with 01
        SimGateway gateway = new SimGateway("24:0A:C4:00:00:01", MAC, "HomeWifi", "12345678");
        // With EspTouch not heard, the credentials can only reach this gateway over BLE.
        gateway.hearsEsptouch = false;
        SimPeripheral.register(gateway);
        GatewayConfigurationActivity screen = configure();
        // The name shown comes from the connection set up in phone(), without its quotes.
        assertEquals("HomeWifi", ((TextView) screen.findViewById(R.id.tvWifiName)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.cbDefalt)).setChecked(true);
        run(screen, "12345678");
        // Right after the tap the latest dialog is the progress dialog, showing
        // doConfigurationing.
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tvLoadingMsg);
        assertEquals(app.getString(R.string.doConfigurationing), progress.getText().toString());
        // The success dialog is closed through its ivBack before the screen's finishing state and
        // result code are checked.
        result(R.string.configuration_success).findViewById(R.id.ivBack).performClick();
        // The gateway must have joined the network it was set up to know, with the password typed.
        assertEquals("HomeWifi", gateway.joinedSsid);
        // getHeard holds the lines the relay received: the phone's announcement of the gateway MAC
        // and the PID request with 01.
        assertTrue(relay.getHeard().contains("PHONE[" + MAC + "]"));
        assertTrue(relay.getHeard().contains("AT+REQ_PID=01"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        GatewayBean stored = table.findByGmac(MAC);
        // Stored under the default gatewayDevice name, with the PID the relay served and the
        // relay's third constructor argument as dcbpassword.
        assertEquals(app.getString(R.string.gatewayDevice), stored.getGname());
        assertEquals(PID, stored.getPid());
        assertEquals("0000", stored.getDcbpassword());
        // The row is removed and the screens torn down, so the second run starts with an empty
        // table and no open screens.
        table.remove(MAC);
        end();

        // by EspTouch alone, Bluetooth being off; without cbDefalt the request is 00
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // A fresh gateway whose joinedSsid starts unset, so the check below reflects this run
        // only.
        SimPeripheral.register(gateway = new SimGateway("24:0A:C4:00:00:02", MAC, "HomeWifi", "12345678"));
        screen = configure();
        run(screen, "12345678");
        result(R.string.configuration_success).findViewById(R.id.ivBack).performClick();
        assertEquals("HomeWifi", gateway.joinedSsid);
        // The relay's heard lines still hold the first run's lines, so this checks that 00 was
        // sent, not that 01 is absent.
        assertTrue(relay.getHeard().contains("AT+REQ_PID=00"));
        assertEquals(PID, table.findByGmac(MAC).getPid());
    }

    /** Runs a provisioning that must end in the failure dialog, storing nothing. */
    private void fails(String password) {
        // configure builds a new add and configuration screen pair each time, and end destroys
        // them, so fails can be called again within one test.
        run(configure(), password);
        result(R.string.configuration_failure);
        // An empty table shows nothing was written; the success part of the test removed its own
        // row beforehand.
        assertTrue(table.findAll().isEmpty());
        end();
    }

    @Test
    public void failuresShowTheFailureDialog() {
        // a wrong password: the gateway answers ERROR over BLE (EspTouch doesn't reach it); the
        // right one then, tapped on the same screen a moment later, provisions it
        SimGateway gateway = new SimGateway("24:0A:C4:00:00:01", MAC, "HomeWifi", "12345678");
        gateway.hearsEsptouch = false;
        SimPeripheral.register(gateway);
        GatewayConfigurationActivity screen = configure();
        // The gateway was made with 12345678, so this password is wrong.
        run(screen, "87654321");
        result(R.string.configuration_failure).findViewById(R.id.ivBack).performClick();
        assertTrue(table.findAll().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second run on the same screen; the first run's failure must not stop it from
        // succeeding.
        run(screen, "12345678");
        result(R.string.configuration_success).findViewById(R.id.ivBack).performClick();
        assertEquals(PID, table.findByGmac(MAC).getPid());
        table.remove(MAC);
        end();
        // the relay has no PID for the gateway: ERR=_ACCESS=
        relay.setPid("");
        // A fresh gateway that hears EspTouch, so this run goes through EspTouch as well.
        SimPeripheral.register(new SimGateway("24:0A:C4:00:00:02", MAC, "HomeWifi", "12345678"));
        // fails checks both the failure dialog and the empty table, then tears down for the next
        // case.
        fails("12345678");
        // the relay doesn't serve the MAC the gateway reports: WIFI_DISCONNECT
        relay.setPid(PID);
        // This gateway reports FFEEDDCCBBAA, a MAC the relay wasn't started with.
        SimPeripheral.register(new SimGateway("24:0A:C4:00:00:03", "FFEEDDCCBBAA", "HomeWifi", "12345678"));
        fails("12345678");
        // no gateway in reach: EspTouch gives up
        EsptouchTask.timeoutMillis = 300;
        // No gateway is registered after the last end, so nothing answers; the 300 ms timeout
        // keeps the wait short, and end puts the usual timeout back.
        fails("12345678");
    }

    @Test
    public void aRunTakesItsFirstResultAndAsksTheRelayTenTimes() throws InterruptedException {
        // the gateway is told the Wi-Fi over BLE; the user then cancels the wait before the PID comes
        SimGateway gateway = new SimGateway("24:0A:C4:00:00:01", MAC, "HomeWifi", "12345678");
        gateway.hearsEsptouch = false;
        SimPeripheral.register(gateway);
        GatewayConfigurationActivity screen = configure();
        run(screen, "12345678");
        // Taken straight after the tap, so this is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits until the gateway has joined the Wi-Fi and is no longer connected, leaving only
        // the wait for the PID.
        waitFor(() -> gateway.joinedSsid != null && !gateway.connected);
        // Cancelling the progress dialog must not end the run: the success dialog still comes and
        // the row is stored.
        progress.cancel();
        result(R.string.configuration_success).findViewById(R.id.ivBack).performClick();
        String failure = app.getString(R.string.configuration_failure);
        // getShownDialogs covers every dialog of the test, so a failure dialog shown and then
        // replaced would still be caught.
        assertTrue(ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.tvConfigurationResult))
                .noneMatch(t -> t != null && failure.contentEquals(t.getText())));
        assertEquals(PID, table.findByGmac(MAC).getPid());
        table.remove(MAC);
        end();

        // by EspTouch, twice on one screen: the relay doesn't know the gateway yet and each run
        // asks it for the PID ten times
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The relay stops answering PID requests, so each run ends in failure after its requests.
        relay.setAnswersPid(false);
        // Cleared so the counts below start from zero.
        relay.getHeard().clear();
        SimGateway again = new SimGateway("24:0A:C4:00:00:02", MAC, "HomeWifi", "12345678");
        SimPeripheral.register(again);
        screen = configure();
        // asked is the running total: 10 after the first run and 20 after the second, so each run
        // must send exactly ten requests.
        for (int asked = 10; asked <= 20; asked += 10) {
            // Cleared so each run's joining starts from an unset SSID.
            again.joinedSsid = null;
            run(screen, "12345678");
            // Twelve seconds of clock give all ten requests room to go out before the failure
            // dialog is awaited.
            idleSeconds(12);
            result(R.string.configuration_failure).findViewById(R.id.ivBack).performClick();
            // Only AT+REQ_PID= lines count; other lines the relay hears don't change the total.
            assertEquals(asked, relay.getHeard().stream().filter(l -> l.startsWith("AT+REQ_PID=")).count());
        }
    }

    @Test
    public void aWifiJoinedWhileTheScreenIsOpenIsShownAndSent() {
        // This gateway takes only OfficeWifi, so success proves the newly joined network was sent
        // and not HomeWifi.
        SimGateway gateway = new SimGateway("24:0A:C4:00:00:01", MAC, "OfficeWifi", "12345678");
        SimPeripheral.register(gateway);
        GatewayConfigurationActivity screen = configure();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"OfficeWifi\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The new network gets its own saved entry and id, as the HomeWifi one did in phone().
        shadowOf(info).setNetworkId(wifi.addNetwork(config));
        shadowOf(info).setSSID("OfficeWifi");
        shadowOf(info).setBSSID("24:0a:c4:44:55:66");
        shadowOf(wifi).setConnectionInfo(info);
        // The broadcast tells the open screen that the network changed, and idle delivers it on
        // the main looper before the name is checked.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OfficeWifi", ((TextView) screen.findViewById(R.id.tvWifiName)).getText().toString());
        run(screen, "12345678");
        result(R.string.configuration_success);
        assertEquals("OfficeWifi", gateway.joinedSsid);
    }

    @Test
    public void aMissingWifiNameOrAShortPasswordIsRefused() {
        GatewayConfigurationActivity screen = configure();
        // Seven characters are refused with toast_err29 before any dialog or service; run then
        // finds no started service and creates none.
        run(screen, "1234567");
        assertEquals(app.getString(R.string.toast_err29), ShadowToast.getTextOfLatestToast());
        // Null because no dialog has been shown in this test so far.
        assertNull(ShadowDialog.getLatestDialog());

        // a phone whose Wi-Fi tells no name
        shadowOf(wifi).setConnectionInfo(new WifiInfo() {
            @Override
            public String getSSID() {
                // A connection without a name must give toast_err28 instead of a dialog.
                return null;
            }
        });
        // A new screen is configured so that it reads the nameless connection when it opens.
        run(configure(), "12345678");
        assertEquals(app.getString(R.string.toast_err28), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
