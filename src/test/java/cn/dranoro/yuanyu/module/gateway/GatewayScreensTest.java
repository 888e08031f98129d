/*
 * Opens each gateway feature screen from the fragment hosted by `rig.open()` and checks what it
 * shows and what the gateway ends up holding: adding devices, deleting and renaming switches,
 * linkage teams, radar settings, voice codes and QR sharing. A test first fills the gateway's maps
 * (nearby devices, devices, teams, radar, voices), then starts the screen through a fragment
 * method, drives its views, and compares the maps afterwards. Results that arrive later are
 * awaited with `waitFor` before they are asserted. The default devices the checks rely on are
 * panel A1B2C3 with 灯1 and 灯2 and panel D4E5F6 with 灯3.
 */
package cn.dranoro.yuanyu.module.gateway;

import static cn.dranoro.yuanyu.module.gateway.GatewayRig.name;
import static cn.dranoro.yuanyu.module.gateway.GatewayRig.row;
import static cn.dranoro.yuanyu.module.gateway.GatewayRig.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayVoiceAlreadyAdapterKt;
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayVoiceCodeSelectAdapter;
import cn.dranoro.yuanyu.module.gateway.ui.GatewayAddDeviceActivity;
import cn.dranoro.yuanyu.module.gateway.ui.GatewaySwitchDeleteActivity;
import cn.dranoro.yuanyu.module.gateway.ui.GatewaySwitchNameEditActivity;
import cn.dranoro.yuanyu.module.gateway.ui.GatewayVoiceActivity;
import cn.dranoro.yuanyu.module.gateway.ui.GatewayWaveActivity;
import cn.dranoro.yuanyu.module.gateway.ui.dialog.DeviceNameListDialog;
import cn.dranoro.yuanyu.module.gateway.ui.fragment.QRCodeShareActivity;
import cn.dranoro.yuanyu.module.multiple.MultipleActivity;
import cn.dranoro.yuanyu.module.multiple.MultipleEditActivity;

@RunWith(RobolectricTestRunner.class)
public class GatewayScreensTest {

    /**
     * JUnit 4 makes a new instance for each test, so each test works on a new rig and gateway.
     */
    private final GatewayRig rig = new GatewayRig();

    @After
    public void close() {
        rig.close();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void release(View view) {
        // Sends only a release at 0,0, for views that act on `ACTION_UP` rather than on a click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** How many global layout listeners the window of view holds. */
    private static int layoutListeners(View view) throws ReflectiveOperationException {
        // `ViewTreeObserver` keeps its global layout listeners in a private field. The list's
        // class is not public API either, so its `size` method is also found and called by
        // reflection.
        java.lang.reflect.Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object list = field.get(view.getViewTreeObserver());
        java.lang.reflect.Method size = list.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (int) size.invoke(list);
    }

    @Test
    public void addingADeviceJoinsItAndItIsRenamedAndSwitchedUntilLeaving() throws Exception {
        // Two panels are waiting to join: C7C8C9 with two switches and CACBCC with one. The first
        // dialog lists the first panel, and the next dialog lists the second.
        rig.gateway.getNearby().put("C7C8C9", GatewayRig.switches("灯4", "灯5"));
        rig.gateway.getNearby().put("CACBCC", GatewayRig.switches("灯6"));
        GatewayRig.Host host = rig.open();
        host.fragment.startAddDeviceActivity();
        GatewayAddDeviceActivity add = rig.next(host, GatewayAddDeviceActivity.class);
        // The add screen's background web view loads the ripple page from the app's assets.
        assertEquals("file:///android_asset/circular_ripple.html", shadowOf((WebView) add.findViewById(R.id.wvBack)).getLastLoadedUrl());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeviceNameListDialog);
        DeviceNameListDialog found = (DeviceNameListDialog) ShadowDialog.getLatestDialog();
        // While the add screen runs, the gateway is in joining mode.
        assertTrue(rig.gateway.getJoining());
        assertEquals(add.getString(R.string.join_loading), text(add, R.id.tvJoinState));
        assertEquals(2, ((FrameLayout) add.findViewById(R.id.flBack)).getChildCount());
        assertEquals(2, found.getAdapter().getItemCount());

        RecyclerView rows = found.findViewById(R.id.rvNewDevice);
        ((EditText) row(rows, 0).itemView.findViewById(R.id.etDeviceName)).setText("客厅");
        // Counted before the rename and the switch tap, both of which refresh the rows, and
        // compared again afterwards.
        int listeners = layoutListeners(rows);
        row(rows, 0).itemView.findViewById(R.id.btEditName).performClick();
        waitFor(() -> found.getAdapter().getDataList().get(0).isChanged());
        assertEquals("客厅", found.getAdapter().getDataList().get(0).getSwitchBean().getSwitchName());
        // The rename reaches switch 0 of C7C8C9 on the gateway as the padded hex name.
        assertEquals(name("客厅"), rig.gateway.getDevices().get("C7C8C9").get(0).getName());
        // Releasing the check box of row 1 switches the second switch of C7C8C9 on.
        release(row(rows, 1).itemView.findViewById(R.id.cbSwitch));
        waitFor(() -> !found.getAdapter().getDataList().get(1).getSwitchBean().isSwitchOff());
        assertTrue(rig.gateway.getDevices().get("C7C8C9").get(1).getOn());
        // the rows the two refreshes made hold the window's layout listeners, not the rows before
        row(rows, 1);
        assertEquals(listeners, layoutListeners(rows));

        // `ivRight` goes on to scan for the next panel, which shows `join_scan` and then a new
        // dialog listing 灯6.
        found.findViewById(R.id.ivRight).performClick();
        assertEquals(add.getString(R.string.join_scan), text(add, R.id.tvJoinState));
        waitFor(() -> ShadowDialog.getLatestDialog() != found);
        DeviceNameListDialog next = (DeviceNameListDialog) ShadowDialog.getLatestDialog();
        assertEquals("灯6", next.getAdapter().getDataList().get(0).getSwitchBean().getSwitchName());
        next.findViewById(R.id.ivLeft).performClick();
        assertTrue(add.isFinishing());
        // Only after the add screen is paused, stopped and destroyed does the gateway leave
        // joining mode.
        rig.controller(add).pause().stop().destroy();
        waitFor(() -> !rig.gateway.getJoining());
    }

    @Test
    public void deletingASwitchDisconnectsItsDeviceAndTheListFollows() {
        // Adds panel FD0001 with 门1. It lists in row 3, as 门1 moves up to row 2 once a row above
        // it is deleted.
        rig.gateway.getDevices().put("FD0001", GatewayRig.switches("门1"));
        GatewayRig.Host host = rig.open();
        host.fragment.startSwitchDeleteActivity();
        GatewaySwitchDeleteActivity delete = rig.next(host, GatewaySwitchDeleteActivity.class);
        RecyclerView list = delete.findViewById(R.id.rvDelete);
        row(list, 3).itemView.findViewById(R.id.ivDelete).performClick();
        // Row 3 is refused with a toast and no confirm dialog appears.
        assertEquals("此设备为固定设备,无法删除", toast());
        assertNull(ShadowDialog.getLatestDialog());

        // Row 2 is 灯3 of panel D4E5F6; confirming removes the whole panel from the gateway, and
        // the list drops from four rows to three.
        row(list, 2).itemView.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(rig.gateway.getDevices().containsKey("D4E5F6"));
        // The progress dialog shown during the delete is closed again when the list has been
        // updated.
        assertFalse(delete.getProgressDialog().isShowing());
        assertEquals("门1", ((TextView) row(list, 2).itemView.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void renamingASwitchSavesItOnTheGatewayAndMarksTheRow() {
        GatewayRig.Host host = rig.open();
        host.fragment.startSwitchNameEditActivity();
        GatewaySwitchNameEditActivity edit = rig.next(host, GatewaySwitchNameEditActivity.class);
        View first = row(edit.findViewById(R.id.rvSwitchNameEdit), 0).itemView;
        // four characters of two bytes each pass the seven bytes of the name field
        ((EditText) first.findViewById(R.id.etName)).setText("客厅卧室");
        first.findViewById(R.id.ivSave).performClick();
        // The over-long name is refused with the `switchName_hint` toast and is not sent.
        assertEquals(edit.getString(R.string.switchName_hint), toast());

        ((EditText) first.findViewById(R.id.etName)).setText("卧室1");
        // 卧室1 needs five bytes, so it is saved, the row is marked changed, and switch 0 of A1B2C3
        // holds the padded hex name.
        first.findViewById(R.id.ivSave).performClick();
        waitFor(() -> edit.getAdapter().getDataList().get(0).isChanged());
        assertEquals("卧室1", edit.getAdapter().getDataList().get(0).getSwitchBean().getSwitchName());
        assertEquals(name("卧室1"), rig.gateway.getDevices().get("A1B2C3").get(0).getName());
    }

    private MultipleActivity openTeams(int count) {
        // Waits until the team list shows `count` teams, which are read from the gateway.
        GatewayRig.Host host = rig.open();
        host.fragment.startMultipleActivity();
        MultipleActivity teams = rig.next(host, MultipleActivity.class);
        waitFor(() -> ((RecyclerView) teams.findViewById(R.id.rvAllMultipleTeam)).getAdapter().getItemCount() == count);
        return teams;
    }

    private MultipleEditActivity editTeam(MultipleActivity teams, int position) {
        // `ivEdit` on a team row opens that team's edit screen.
        row(teams.findViewById(R.id.rvAllMultipleTeam), position).itemView.findViewById(R.id.ivEdit).performClick();
        return rig.next(teams, MultipleEditActivity.class);
    }

    @Test
    public void linkageTeamsAreListedAddedAndDeleted() {
        // Team 11 holds 灯1 and 灯3, so its row lists two switches.
        rig.gateway.getTeams().put(11, "A1B2C301" + name("灯1") + "D4E5F601" + name("灯3"));
        MultipleActivity teams = openTeams(1);
        RecyclerView list = teams.findViewById(R.id.rvAllMultipleTeam);
        assertEquals(2, ((RecyclerView) row(list, 0).itemView.findViewById(R.id.rvMultipleSwitch)).getAdapter().getItemCount());

        teams.findViewById(R.id.ivAddMultiple).performClick();
        MultipleEditActivity add = rig.next(teams, MultipleEditActivity.class);
        RecyclerView free = add.findViewById(R.id.rvNotSelectMultiple);
        // Of the three default switches, only A1B2C302 is in no team, so the free list has one
        // row.
        assertEquals(1, free.getAdapter().getItemCount());
        row(free, 0).itemView.findViewById(R.id.ivIcon).performClick();
        add.findViewById(R.id.tvConfirm).performClick();
        waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.multiple_edit_ok), toast());
        // The new team is stored on the gateway as number 2 with that one switch.
        assertEquals("A1B2C302" + name("灯2"), rig.gateway.getTeams().get(2));
        // The team list only reloads when the screen resumes again.
        rig.controller(teams).pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Row 1 here is team 11, as deleting it removes key 11 from the gateway.
        MultipleEditActivity edit = editTeam(teams, 1);
        edit.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        waitFor(edit::isFinishing);
        assertFalse(rig.gateway.getTeams().containsKey(11));
        rig.controller(teams).pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void linkageRefusals() {
        rig.gateway.getDevices().put("C7C8C9", GatewayRig.switches("灯4"));
        // Thirteen teams are already stored, so adding one more is refused with the
        // `multipleLimit` toast and no screen is started.
        for (int team = 1; team <= 13; team++) rig.gateway.getTeams().put(team, "A1B2C301" + name("灯1"));
        MultipleActivity teams = openTeams(13);
        teams.findViewById(R.id.ivAddMultiple).performClick();
        assertEquals(teams.getString(R.string.multipleLimit), toast());
        assertNull(shadowOf(teams).getNextStartedActivity());

        MultipleEditActivity edit = editTeam(teams, 0);
        RecyclerView free = edit.findViewById(R.id.rvNotSelectMultiple);
        // Team 1 holds A1B2C301. With C7C8C9 added, the free switches are 灯2, 灯3 and 灯4; three
        // taps would make four selected, but the team stops at three, leaving one free row.
        for (int i = 0; i < 3; i++) row(free, 0).itemView.findViewById(R.id.ivIcon).performClick();
        // a team holds three switches at most
        assertEquals(3, ((RecyclerView) edit.findViewById(R.id.rvSelectMultiple)).getAdapter().getItemCount());
        assertEquals(1, free.getAdapter().getItemCount());
        // Once panel A1B2C3 is taken off the gateway, saving fails with the `multiple_edit_erro`
        // toast.
        rig.gateway.getDevices().remove("A1B2C3");
        edit.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> edit.getString(R.string.multiple_edit_erro).equals(toast()));

        rig.gateway.getTeams().remove(1);
        edit.findViewById(R.id.tvDelete).performClick();
        // The same toast text is already the latest one, so the test waits for a new toast by
        // count instead of by text.
        int shown = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(edit.getString(R.string.multiple_edit_erro), toast());
        // A failed delete leaves the edit screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void radarSettingsAreReadForTheChosenSwitchAndSaved() {
        // Radar values for A1B2C301: on the screen the third value 3 shows as 40秒 and the fifth
        // value 5 becomes the brightness bar's progress.
        rig.gateway.getRadar().put("A1B2C301", new int[]{1, 1, 3, 4, 5});
        GatewayRig.Host host = rig.open();
        host.fragment.startWaveActivity();
        GatewayWaveActivity wave = rig.next(host, GatewayWaveActivity.class);
        CompoundButton open = wave.findViewById(R.id.waveOpen_button);
        waitFor(open::isChecked);
        assertEquals("40秒", text(wave, R.id.tvSettingStateTime));
        wave.findViewById(R.id.rlLight).performClick();
        Dialog light = ShadowDialog.getLatestDialog();
        assertEquals(5, ((SeekBar) light.findViewById(R.id.sb_speed)).getProgress());
        light.dismiss();

        wave.findViewById(R.id.tvSpinner).performClick();
        // Row 2 of the spinner is 灯3, D4E5F601, which has no radar entry, so it shows as off with
        // 10秒.
        row(wave.getMSpinner().getContentView().findViewById(R.id.rvSpinner), 2).itemView.performClick();
        assertEquals("灯3", text(wave, R.id.tvSpinner));
        waitFor(() -> !open.isChecked() && text(wave, R.id.tvSettingStateTime).equals("10秒"));

        wave.findViewById(R.id.rlWaveLightTime).performClick();
        // Item 9 of the duration list shows as 30分钟.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        assertEquals("30分钟", text(wave, R.id.tvSettingStateTime));
        wave.findViewById(R.id.rlLight).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_speed)).setProgress(7);
        ShadowDialog.getLatestDialog().dismiss();
        wave.findViewById(R.id.rlDistance).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_speed)).setProgress(2);
        ShadowDialog.getLatestDialog().dismiss();
        open.performClick();
        wave.findViewById(R.id.ivRight).performClick();
        waitFor(wave::isFinishing);
        assertEquals("设置成功", toast());
        // The saved array has the order have, open, duration item, distance, brightness: 9 from
        // the list, distance 2 and brightness 7 from the bars.
        assertArrayEquals(new int[]{1, 1, 9, 2, 7}, rig.gateway.getRadar().get("D4E5F601"));
    }

    @Test
    public void voiceCodesAreListedBoundToASwitchAndDeleted() {
        // Voice code 29 is bound to 灯3. The bound row shows 客厅灯 for the code and 灯3 for the
        // switch.
        rig.gateway.getVoices().put("D4E5F601", 29);
        GatewayRig.Host host = rig.open();
        host.fragment.startVoiceActivity();
        GatewayVoiceActivity voice = rig.next(host, GatewayVoiceActivity.class);
        RecyclerView bound = voice.findViewById(R.id.rvAlreadySwitch);
        waitFor(() -> bound.getAdapter().getItemCount() == 1);
        assertEquals("客厅灯", ((TextView) row(bound, 0).itemView.findViewById(R.id.tvVoiceState)).getText().toString());
        assertEquals("灯3", ((TextView) row(bound, 0).itemView.findViewById(R.id.tvSwitchName)).getText().toString());

        RecyclerView codes = voice.findViewById(R.id.rvVoiceCode);
        // The first code in the selection list is bound to row 1 of `rvAllSwitch`, which is
        // A1B2C302 as the gateway map shows after saving.
        int code = ((GatewayVoiceCodeSelectAdapter) codes.getAdapter()).getDataList().get(0).getCode();
        row(codes, 0).itemView.findViewById(R.id.cbCheck).performClick();
        row(voice.findViewById(R.id.rvAllSwitch), 1).itemView.findViewById(R.id.cbCheck).performClick();
        voice.findViewById(R.id.ivSave).performClick();
        waitFor(() -> bound.getAdapter().getItemCount() == 2);
        // The bound row's text comes from the shared voice code table for that code.
        assertEquals(GatewayVoiceAlreadyAdapterKt.getVoiceCodeHash().get(code),
                ((TextView) row(bound, 1).itemView.findViewById(R.id.tvVoiceState)).getText().toString());
        assertEquals(Integer.valueOf(code), rig.gateway.getVoices().get("A1B2C302"));

        // Deleting bound row 0 removes code 29 from D4E5F601 on the gateway.
        row(bound, 0).itemView.findViewById(R.id.ivDelete).performClick();
        waitFor(() -> bound.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", toast());
        assertFalse(rig.gateway.getVoices().containsKey("D4E5F601"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingShowsAQrCodeOfTheGateway() throws Exception {
        GatewayRig.Host host = rig.open();
        host.fragment.shareGateway();
        QRCodeShareActivity share = rig.next(host, QRCodeShareActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR code holds the gateway as JSON: name, MAC, PID and the password 0000.
        assertEquals("{\"gname\":\"客厅网关\",\"gmac\":\"" + GatewayRig.MAC + "\",\"pid\":\"" + GatewayRig.PID
                + "\",\"dcbpassword\":\"0000\"}", text);
    }
}
