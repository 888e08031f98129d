/*
 * Drives the gateway list and gateway control screens under Robolectric, starting at the home
 * screen, and checks both what the screens show and what `rig.gateway` heard or holds.
 * `gatewayList` and `control` chain home → gateway list → control screen, so a test can start
 * already connected with its switches listed. Assertions also read the gateway rows kept by the
 * database service, which the screens write on delete, rename and password entry. The last two
 * tests use `PopupwindowUtils` and `EndlessRecyclerViewScrollListener` directly on a bare
 * Activity, without the gateway screens.
 */
package cn.dranoro.yuanyu.module.gateway;

import static cn.dranoro.yuanyu.module.gateway.GatewayRig.row;
import static cn.dranoro.yuanyu.module.gateway.GatewayRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import com.evnovio.kutil.widget.EndlessRecyclerViewScrollListener;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.Utils.DialogUtils.PopupwindowUtils;
import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.module.gateway.ui.AddGatewayActivity;
import cn.dranoro.yuanyu.module.gateway.ui.GatewayMainActivity;
import cn.dranoro.yuanyu.module.gateway.ui.fragment.AllGatewayPagerFragment;
import cn.dranoro.yuanyu.module.gateway.ui.fragment.LocalPagerFragment;
import cn.dranoro.yuanyu.module.home.ControlMainActivity;
import cn.dranoro.yuanyu.module.home.HomeActivity;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;
import cn.dranoro.yuanyu.module.local.ui.dialog.PasswordDIalog;
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory;
import cn.dranoro.yuanyu.sqlite.service.IGatewayService;

/** The gateway list and gateway control, reached from the launcher, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GatewayControlTest {

    /**
     * JUnit 4 makes a new instance of the class for each test method, so every test gets its own
     * rig and its own gateway state.
     */
    private final GatewayRig rig = new GatewayRig();
    /**
     * The same database service the screens use, so tests can check the rows the screens store or
     * remove, and add a row themselves before the list reloads.
     */
    private final IGatewayService db = GatewayServiceFactory.getGatewayServiceIntance(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        // Runs after every test, including a failed one, so whatever the rig opened is released
        // before the next test.
        rig.close();
    }

    /**
     * Casts the view to `TextView`, so an id that names another kind of view fails with a
     * `ClassCastException` rather than a wrong text.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the app's own string resource, so assertions follow the resource text instead of a
     * copied literal.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The gateway must be stored before `HomeActivity` is built; the list then shows it as row 0,
     * named 客厅网关.
     */
    private GatewayMainActivity gatewayList() {
        rig.store();
        HomeActivity home = rig.keep(Robolectric.buildActivity(HomeActivity.class).setup());
        // The remote-control entry on the home screen starts the gateway list, which `rig.next`
        // returns from the activities started by `home`.
        home.findViewById(R.id.llRemoteControl).performClick();
        return rig.next(home, GatewayMainActivity.class);
    }

    /**
     * Returns the `rvGatewayList` of the first attached fragment of the given type. The fragment
     * must already have a view, because `getView` is dereferenced; if no fragment matches, the
     * AssertionError names the type.
     */
    private static RecyclerView page(GatewayMainActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.rvGatewayList);
        }
        throw new AssertionError(type);
    }

    /** Home → gateway list → a tap on the stored gateway, connected with its switches listed. */
    private ControlMainActivity control(int count) {
        GatewayMainActivity list = gatewayList();
        // Tapping row 0 on the All page is the same path a user takes to open control of the
        // stored gateway.
        row(page(list, AllGatewayPagerFragment.class), 0).itemView.findViewById(R.id.llGateway).performClick();
        ControlMainActivity screen = rig.next(list, ControlMainActivity.class);
        RecyclerView switches = screen.findViewById(R.id.lvGatewaySwitchList);
        // Waits until the switch list has exactly `count` rows. Tests that expect nothing listed
        // pass 0, and the wait then returns as soon as the adapter is empty.
        waitFor(() -> switches.getAdapter().getItemCount() == count);
        return screen;
    }

    /** A row's box is checked while its switch is off. */
    private static boolean on(RecyclerView list, int position) {
        return !((CheckBox) row(list, position).itemView.findViewById(R.id.cbSwitch)).isChecked();
    }

    /** What a pull on srlRefresh does: its refresh listener runs. */
    private static void pull(ControlMainActivity screen) {
        try {
            // The support library keeps the refresh listener in the private field `mListener`, so
            // it is read by reflection and called directly; this skips the drag gesture and the
            // spinner.
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(screen.findViewById(R.id.srlRefresh))).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field surfaces as a test failure rather than as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theListOpensAGatewayDeletesOneAndRefreshesAfterAdding() {
        // Starts with one stored gateway and checks the whole list lifecycle on it: open, delete,
        // add and the Local page.
        GatewayMainActivity screen = gatewayList();
        RecyclerView gateways = page(screen, AllGatewayPagerFragment.class);
        assertEquals("客厅网关", text(row(gateways, 0).itemView, R.id.tvGatewayName));

        row(gateways, 0).itemView.findViewById(R.id.llGateway).performClick();
        // `getNextStartedActivity` removes the intent it returns, so later calls in this test see
        // only activities started after this point.
        Intent control = shadowOf(screen).getNextStartedActivity();
        assertEquals(ControlMainActivity.class.getName(), control.getComponent().getClassName());
        // The All page opens control in mode 1; the Local page at the end of the test uses mode 0
        // for the same tap.
        assertEquals(1, control.getIntExtra("currentMode", -1));
        Bundle gateway = control.getBundleExtra("gateway");
        assertEquals(GatewayRig.MAC + " 客厅网关", gateway.getString("deviceMac") + " " + gateway.getString("deviceName"));
        // Opening a gateway also writes its MAC into the `MAC_INFO` preferences under
        // `MAC_INFO_VALUE`.
        assertEquals(GatewayRig.MAC, screen.getSharedPreferences("MAC_INFO", 0).getString("MAC_INFO_VALUE", null));

        // A long press asks before deleting, and the dialog shows the name of the row that was
        // pressed.
        row(gateways, 0).itemView.performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("客厅网关", text(ask.getWindow().getDecorView(), R.id.tvGatewayName));
        ask.findViewById(R.id.ivOk).performClick();
        // After confirming, both the adapter and the database are empty, so the delete reaches
        // storage and not just the view.
        assertEquals(0, gateways.getAdapter().getItemCount());
        assertEquals(0, db.findAll().size());

        // `ivRight` only starts `AddGatewayActivity`; the test writes the new row itself and then
        // delivers `RESULT_OK`, which makes the list reload from the database.
        screen.findViewById(R.id.ivRight).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddGatewayActivity.class.getName(), add.getComponent().getClassName());
        GatewayBean bean = new GatewayBean();
        bean.setGname("书房网关");
        bean.setGmac("11:22:33:44:55:66");
        db.add(bean);
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals("书房网关", text(row(gateways, 0).itemView, R.id.tvGatewayName));

        // Before this tap the Local page needs a row 0, and that row opens control with mode 0.
        row(page(screen, LocalPagerFragment.class), 0).itemView.findViewById(R.id.llGateway).performClick();
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("currentMode", -1));
    }

    @Test
    public void controlConnectsSwitchesOneAndAllAndRenamesTheGateway() {
        // Three switches are expected: the two of panel A1B2C3 and the one of panel D4E5F6, as the
        // device map lookups below show.
        ControlMainActivity screen = control(3);
        // On connect the phone introduces itself with a `PHONE[...]` line, then asks for the
        // switch list using the stored password 0000 and the gateway's PID.
        assertTrue(rig.gateway.getHeard().contains("PHONE[A0B1C2D3E4F5]"));
        assertTrue(rig.gateway.getHeard().contains("AT+BLE_LIST=0000," + GatewayRig.PID));
        // The title joins `gatewayControl` and `status_hint6` in parentheses while connected. The
        // unpaired test expects `status_hint2` in the same place.
        assertEquals(string(R.string.gatewayControl) + "(" + string(R.string.status_hint6) + ")", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("客厅网关", text(screen.getWindow().getDecorView(), R.id.tvName));
        RecyclerView list = screen.findViewById(R.id.lvGatewaySwitchList);
        // Each row shows its switch name in the view with id `etPassword`.
        assertEquals("灯1 灯2 灯3", text(row(list, 0).itemView, R.id.etPassword) + " "
                + text(row(list, 1).itemView, R.id.etPassword) + " " + text(row(list, 2).itemView, R.id.etPassword));

        assertTrue(!on(list, 0) && !on(list, 1) && !on(list, 2));
        // The switch reacts to a touch release on `flSwitch`, not to a click, so a bare
        // `ACTION_UP` is dispatched.
        row(list, 1).itemView.findViewById(R.id.flSwitch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> on(list, 1));
        // Row 1 is switch 02 of panel A1B2C3; the command names that panel and index, and only
        // that switch changes on the gateway and in the list.
        assertTrue(rig.gateway.getHeard().contains("AT+CONTROL_ONE=A1B2C302FF"));
        assertTrue(rig.gateway.getDevices().get("A1B2C3").get(1).getOn() && !on(list, 0));

        // `llFour` turns every switch on and `llFive` turns every one off. The all-off command
        // carries 00 and the gateway's PID.
        screen.findViewById(R.id.llFour).performClick();
        waitFor(() -> on(list, 0) && on(list, 2));
        assertTrue(rig.gateway.getDevices().get("D4E5F6").get(0).getOn());
        screen.findViewById(R.id.llFive).performClick();
        waitFor(() -> !on(list, 0) && !on(list, 1) && !on(list, 2));
        assertTrue(rig.gateway.getHeard().contains("AT+CONTROL_ALL=00," + GatewayRig.PID));

        // A panel added to the gateway only appears after a refresh. The refresh reconnects, so
        // two `PHONE[` lines are heard and the list grows from 3 to 4.
        rig.gateway.getDevices().put("778899", GatewayRig.switches("灯4"));
        pull(screen);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(2, rig.gateway.getHeard().stream().filter(l -> l.startsWith("PHONE[")).count());

        // `llTen` opens the rename dialog; confirming it with the field left empty is refused with
        // the `toast_err26` text.
        screen.findViewById(R.id.llTen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        assertEquals(string(R.string.toast_err26), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.llTen).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etPassword)).setText("书房网关");
        rename.findViewById(R.id.ivOk).performClick();
        // A valid rename updates the shown name and the stored row, while the stored password and
        // PID stay as they were.
        assertEquals("书房网关", text(screen.getWindow().getDecorView(), R.id.tvName));
        GatewayBean stored = db.findByGmac(GatewayRig.MAC);
        assertEquals("书房网关 0000 " + GatewayRig.PID, stored.getGname() + " " + stored.getDcbpassword() + " " + stored.getPid());
    }

    @Test
    public void aSwitchHeadIsPickedCroppedSavedAndRemoved() throws Exception {
        // Picks a head picture for switch A1B2C301 through the gallery and the crop screen, then
        // deletes it.
        ControlMainActivity screen = control(3);
        RecyclerView list = screen.findViewById(R.id.lvGatewaySwitchList);
        // Tapping the head opens a popup in the window's decor view; `llChangedHead` starts the
        // gallery pick.
        row(list, 0).itemView.findViewById(R.id.ivHead).performClick();
        screen.getWindow().getDecorView().findViewById(R.id.llChangedHead).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        java.io.File picture = new java.io.File(screen.getCacheDir(), "picked.png");
        // A three-byte file in the cache directory is enough here: the test only checks which path
        // gets saved, not the picture itself.
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // A gallery result starts uCrop's `UCropActivity`. Its own result intent is passed back to
        // the control screen by hand, as the system would.
        Activity crop = rig.next(screen, com.yalantis.ucrop.UCropActivity.class);
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(screen).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), cropped);
        // The cropped output path is saved per switch, keyed by panel MAC plus switch index.
        assertEquals(com.yalantis.ucrop.UCrop.getOutput(cropped).getPath(), cn.dranoro.yuanyu.tools.UserData.getSwitchHead("A1B2C301"));

        row(list, 0).itemView.findViewById(R.id.ivHead).performClick();
        screen.getWindow().getDecorView().findViewById(R.id.llDeleteHead).performClick();
        // Deleting the head leaves an empty path for that switch.
        assertEquals("", cn.dranoro.yuanyu.tools.UserData.getSwitchHead("A1B2C301"));
    }

    @Test
    public void aWrongPasswordIsAskedForAndStored() {
        // With a gateway password other than the stored 0000, the connection stops and asks for a
        // password before any switch is listed.
        rig.gateway.setPassword("1234");
        GatewayMainActivity list = gatewayList();
        row(page(list, AllGatewayPagerFragment.class), 0).itemView.findViewById(R.id.llGateway).performClick();
        ControlMainActivity screen = rig.next(list, ControlMainActivity.class);
        // The password dialog shows up later, so the test waits for it instead of reading the
        // latest dialog at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDIalog);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etPassword)).setText("1234");
        ask.findViewById(R.id.ivOk).performClick();
        RecyclerView switches = screen.findViewById(R.id.lvGatewaySwitchList);
        waitFor(() -> switches.getAdapter().getItemCount() == 3);
        // The accepted password replaces the stored one in the gateway row.
        assertEquals("1234", db.findByGmac(GatewayRig.MAC).getDcbpassword());
    }

    @Test
    public void anUnpairedPhoneGetsThePidErrorAndLinkRowsRefuse() {
        // With PID 00000000 this phone is treated as unpaired, so no switches are listed and
        // `control` waits for 0 rows.
        rig.gateway.setPid("00000000");
        ControlMainActivity screen = control(0);
        // The error dialog is found by its `ivRight` view. The wait covers both cases: no dialog
        // yet, and a different dialog shown first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ivRight) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivRight).performClick();
        assertEquals(string(R.string.gatewayControl) + "(" + string(R.string.status_hint2) + ")", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        // `llOne` is refused with the `sceneHint1` toast in this state.
        screen.findViewById(R.id.llOne).performClick();
        assertEquals(string(R.string.sceneHint1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gatewayPopupsTakeTheLatestListenerAndTheBluetoothState() {
        // Runs with `PublicResource`'s offline flag set to true.
        PublicResource.Companion.setOffline(true);
        Activity host = rig.keep(Robolectric.buildActivity(Activity.class).setup());
        PopupwindowUtils popups = new PopupwindowUtils(host);
        List<String> got = new ArrayList<>();
        // The Wi-Fi popup is opened twice with different listeners; after one confirm, only the
        // second listener has run.
        popups.showInputWiFiPsw("HomeWiFi", psw -> got.add("HomeWiFi " + psw));
        popups.showInputWiFiPsw("OfficeWiFi", psw -> got.add("OfficeWiFi " + psw));
        // The popup is a private field of `PopupwindowUtils`, so its content view is reached by
        // reflection.
        View wifi = ((PopupWindow) ReflectionHelpers.getField(popups, "popupWindowInputWifiPsw")).getContentView();
        ((EditText) wifi.findViewById(R.id.et_wifi_psw)).setText("12345678");
        wifi.findViewById(R.id.bt_confirm).performClick();
        assertEquals(List.of("OfficeWiFi 12345678"), got);

        // the connection menu opened twice with no switch connected over Bluetooth
        View anchor = host.findViewById(android.R.id.content);
        // The connection menu is opened twice, and the Bluetooth row still shows the
        // `popup_ble_connect` text.
        popups.showSetPopupWindow(anchor, select -> { });
        popups.showSetPopupWindow(anchor, select -> { });
        assertEquals(string(R.string.popup_ble_connect), ((TextView) ReflectionHelpers.getField(popups, "tv_ble_connect")).getText().toString());
    }

    @Test
    public void endlessPagingAfterAResetWaitsForTheFirstPage() {
        // Exercises `EndlessRecyclerViewScrollListener` alone, on a bare list with rows 100 pixels
        // high.
        Activity host = rig.keep(Robolectric.buildActivity(Activity.class).setup());
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // The item count is kept in an array so the adapter can be given rows later, from the test
        // body.
        int[] count = {0};
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(host);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return count[0]; }
        });
        host.setContentView(list);
        List<Integer> pages = new ArrayList<>();
        // The listener is a Kotlin function, so the Java lambda has to return `Unit.INSTANCE`.
        EndlessRecyclerViewScrollListener more = new EndlessRecyclerViewScrollListener(list, (page, view) -> {
            pages.add(page);
            return kotlin.Unit.INSTANCE;
        });
        // Just after a reset the list has no rows, and a scroll must not ask for a page.
        more.resetState();
        more.onScrolled(list, 0, 0);
        assertEquals(List.of(), pages);

        // page 1 arrives: ten rows, all in sight, so the next scroll asks for page 2
        count[0] = 10;
        list.getAdapter().notifyDataSetChanged();
        // Fetches row 9 so the tenth row exists in the laid-out list before the scroll check.
        row(list, 9);
        more.onScrolled(list, 0, 10);
        // With ten rows all in sight, one scroll asks for page 2, the page after the first one.
        assertEquals(List.of(2), pages);
    }
}
