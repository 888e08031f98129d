/*
 * Tests the local Bluetooth control screen against simulated switches. SimLink opens
 * ControlMainActivity with SimSwitch peripherals and advances the simulation with idle and until,
 * and tearDown resets it after each test. Helpers read the title, lay out the channel RecyclerView
 * to reach a row, open a channel's item dialog and press its buttons by label. Another helper
 * collects later title suffixes through a TextWatcher. The tests cover scanning and choosing by
 * signal strength, switching channels one at a time and all together across linked switches, and
 * pull-to-refresh. They also cover the head picture and crop, rename, delay, timers and radar,
 * password prompts and retries, drawer rows, the password change, and Bluetooth being turned off
 * and on again.
 */
package cn.dranoro.yuanyu.module.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.entity.LocalSwitchBean;
import cn.dranoro.yuanyu.module.local.SimLink;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;
import cn.dranoro.yuanyu.module.local.ui.LocalBindActivity;
import cn.dranoro.yuanyu.module.local.ui.LocalTimingActivity;
import cn.dranoro.yuanyu.module.local.ui.LocalWaveActivity;
import cn.dranoro.yuanyu.module.local.ui.dialog.PasswordDIalog;
import cn.dranoro.yuanyu.module.local.ui.dialog.SwitchGroupActivity;
import cn.dranoro.yuanyu.tools.FileTools;
import cn.dranoro.yuanyu.tools.UserData;
import sim.SimPeripheral;
import sim.SimSwitch;

@RunWith(RobolectricTestRunner.class)
public class ControlMainActivityTest {

    @After
    public void tearDown() {
        // Runs after every test so that each test starts its simulation from a reset SimLink.
        SimLink.reset();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String title(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.tvTitle);
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rvLocalSwitchList);
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only after measure and layout. An exact 1080 by 2000
        // px pass makes the rows that fit exist, so findViewHolderForAdapterPosition can return
        // the requested one; a position that does not fit or does not exist gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles the screen shows from now on, without the "本地控制" before them. */
    static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        ((TextView) screen.findViewById(R.id.tvTitle)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // Strips the fixed prefix, leaving the bracketed state: 本地控制(已连接) is recorded as
                // (已连接).
                titles.add(s.toString().replace("本地控制", ""));
            }
        });
        return titles;
    }

    static boolean on(View row) {
        // Reads the check box inverted: an unchecked cbSwitch counts as on. The tests that turn a
        // channel on check this reading against the switch's own state.
        return !((CheckBox) row.findViewById(R.id.cbSwitch)).isChecked();
    }

    /** A pull on srlRefresh, as the gesture ends. */
    static void pull(Activity screen) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on that listener triggers the same callback a finished pull gesture would, without
        // faking touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.srlRefresh))).onRefresh();
    }

    static Dialog itemDialog(Activity screen, int position) {
        // Tapping llSwitch opens the item dialog, and the latest dialog shown is taken to be that
        // dialog.
        row(list(screen), position).findViewById(R.id.llSwitch).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static List<String> buttons(Dialog dialog) {
        RecyclerView rv = dialog.findViewById(R.id.rvLocalItemSetting);
        List<String> labels = new ArrayList<>();
        // Lays out the dialog's button list for each index and reads the labels in adapter order,
        // so a label's position in the result is its adapter position.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            labels.add(text(row(rv, i), R.id.ivButtonName));
        }
        return labels;
    }

    static void press(Dialog dialog, String label) {
        // If the label is not in the dialog, indexOf gives -1, row finds no holder, and the press
        // fails.
        row(dialog.findViewById(R.id.rvLocalItemSetting), buttons(dialog).indexOf(label)).performClick();
        // A short idle lets the switch handle the command that the press sent before the caller
        // checks the result.
        SimLink.idle(100);
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static Intent started(Activity screen, Class<?> type) {
        // Consumes the next started intent and fails unless it targets the expected class; it
        // returns the intent so its extras can be checked.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void opensWithTheLocalDrawerAndShowsTheScan() {
        // No switch is registered, so the screen opens and keeps scanning without finding
        // anything.
        ControlMainActivity screen = SimLink.open();
        View decor = screen.getWindow().getDecorView();
        // Local mode labels the six drawer rows in this order; rows seven to ten, the voice row
        // and tvName are hidden.
        assertEquals("双联设置 密码设置 组网 取消组网 全部开启 全部关闭", text(decor, R.id.tvOne) + " " + text(decor, R.id.tvTwo) + " "
                + text(decor, R.id.tvThree) + " " + text(decor, R.id.tvFour) + " " + text(decor, R.id.tvFive) + " " + text(decor, R.id.tvSix));
        for (int id : new int[]{R.id.llSeven, R.id.llEight, R.id.llNine, R.id.llTen, R.id.llVoice, R.id.tvName}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        List<String> titles = titles(screen);
        // the service scans for 3 s, again 100 ms after a scan that found nothing
        SimLink.until(() -> titles.size() == 2);
        // The two title changes are the empty result of the first scan and the start of the next
        // scan.
        assertEquals("[(未发现开关), (正在扫描…)]", titles.toString());
        // A switch registered during scanning is found by a later scan, and the title shows (连接中)
        // just before (已连接).
        SimPeripheral.register(new SimSwitch("02:83:E1:00:01:01", 1, -50));
        SimLink.until(() -> titles.contains("(已连接)"));
        assertEquals("(连接中)", titles.get(titles.size() - 2));

        screen.findViewById(R.id.ivLeft).performClick();
        // Gives the drawer time to open after ivLeft.
        SimLink.idle(1000);
        DrawerLayout drawer = screen.findViewById(R.id.DlMenu);
        drawer.computeScroll(); // a drawing pass moves the slide
        assertTrue(drawer.isDrawerVisible(Gravity.START));
        // ivRight finishes the screen.
        screen.findViewById(R.id.ivRight).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void connectsToTheStrongestSwitchAndListsItsChannels() {
        // Both switches are in range. The one at -40 is stronger than the one at -80 and is
        // expected to be chosen; it has two channels against one.
        SimSwitch weak = new SimSwitch("02:83:E1:00:01:01", 1, -80);
        SimSwitch strong = new SimSwitch("02:83:E1:00:01:02", 2, -40);
        strong.channels[0].on = true;
        strong.channels[1].name = SimSwitch.encodeName("灯2");
        strong.channels[1].closeHour = 22;
        strong.channels[1].closeMinute = 0;
        // An impossible hour is put on the switch clock. After connecting it must be below 24, so
        // connecting sets the switch's clock.
        strong.clock[1] = 99;
        ControlMainActivity screen = SimLink.open(weak, strong);

        assertEquals(strong.mac, UserData.getCurrentConnectionDevicesAddress());
        assertTrue(strong.clock[1] < 24);
        assertEquals("本地控制(已连接)", title(screen));
        RecyclerView list = list(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        // The unnamed first channel shows the default label 开关1, while the second shows the name
        // stored on the switch.
        assertEquals("开关1", text(row(list, 0), R.id.etPassword));
        assertTrue(on(row(list, 0)));
        assertEquals("灯2", text(row(list, 1), R.id.etPassword));
        assertFalse(on(row(list, 1)));
        // A close time of 22:00 shows as two spaces, the time, and 关.
        assertEquals("  22:00关", text(row(list, 1), R.id.tvSwitchTimer));
    }

    @Test
    public void aChannelSwitchesOnTheSwitch() {
        SimSwitch sw = new SimSwitch("02:83:E1:00:02:01", 2, -40);
        ControlMainActivity screen = SimLink.open(sw);
        // Tapping flSwitch on the second row turns on that channel on the switch itself.
        row(list(screen), 1).findViewById(R.id.flSwitch).performClick();
        SimLink.idle(500);
        assertTrue(sw.channels[1].on);
        assertTrue(on(row(list(screen), 1)));
        // The first channel stays off, so a tap changes only its own row.
        assertFalse(on(row(list(screen), 0)));
    }

    @Test
    public void allOnAndAllOffReachEveryNetworkedSwitch() {
        SimSwitch a = new SimSwitch("02:83:E1:00:02:11", 2, -40);
        SimSwitch b = new SimSwitch("02:83:E1:00:02:12", 1, -60);
        // down and up chain a to b, so the list holds a's two channels followed by b's one, three
        // rows in all.
        a.down = b;
        b.up = a;
        ControlMainActivity screen = SimLink.open(a, b);
        assertEquals(3, list(screen).getAdapter().getItemCount());
        // llFive is the 全部开启 row and llSix the 全部关闭 row, as the drawer labels in the first test
        // show.
        screen.findViewById(R.id.llFive).performClick();
        SimLink.idle(500);
        assertTrue(a.channels[0].on && a.channels[1].on && b.channels[0].on);
        for (int i = 0; i < 3; i++) assertTrue(on(row(list(screen), i)));
        screen.findViewById(R.id.llSix).performClick();
        SimLink.idle(500);
        assertFalse(a.channels[0].on || a.channels[1].on || b.channels[0].on);
        for (int i = 0; i < 3; i++) assertFalse(on(row(list(screen), i)));
    }

    @Test
    public void pullToRefreshReconnectsAndATapMeanwhileRescans() throws Exception {
        SimSwitch sw = new SimSwitch("02:83:E1:00:02:21", 2, -40);
        ControlMainActivity screen = SimLink.open(sw);
        List<String> titles = titles(screen);
        // Calls the refresh listener directly, as a pull gesture that has ended would.
        pull(screen);
        // the link is closed at once: a tap now finds none
        row(list(screen), 0).findViewById(R.id.flSwitch).performClick();
        assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
        // So far the only title change is the new scan, and the list is empty.
        assertEquals("[(正在扫描…)]", titles.toString());
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertFalse(sw.channels[0].on);
        // After reconnecting, the list fills again with both channels; the titles show the link
        // lost first and connected last.
        SimLink.until(() -> list(screen).getAdapter().getItemCount() == 2);
        assertEquals("(连接已断开)", titles.get(1));
        assertEquals("(已连接)", titles.get(titles.size() - 1));
    }

    @Test
    public void theItemDialogOffersTheButtonsOfTheSwitchType() {
        ControlMainActivity screen = SimLink.open(new SimSwitch("02:83:E1:00:02:31", 1, -40));
        // The button labels expected for extended device types 1 to 6, in that order.
        String[] expected = {
                "[修改头像, 修改名称, 延时关, 定时开, 定时关, 微波感应]",
                "[修改头像, 修改名称, 延时关]",
                "[修改头像, 修改名称, 定时开, 定时关]",
                "[修改头像, 修改名称, 延时关]",
                "[修改头像, 修改名称, 定时开, 定时关]",
                "[修改头像, 修改名称, 延时关, 定时开, 定时关]"};
        // The type is changed on the connected bean directly, so the dialog opened by the next tap
        // is built from the new type without contacting the switch.
        LocalSwitchBean channel = PublicResource.Companion.getConnectedDeviceBean().getSwitchaList().get(0);
        for (int type = 1; type <= 6; type++) {
            channel.setExtDeviceType((byte) type);
            Dialog dialog = itemDialog(screen, 0);
            assertEquals(expected[type - 1], buttons(dialog).toString());
            // The dialog is dismissed and the looper idled so that the next tap opens a new
            // dialog, which getLatestDialog then returns.
            dialog.dismiss();
            SimLink.idle(10);
        }
    }

    @Test
    public void aPickedPictureIsCroppedAndBecomesTheHead_aLongPressClearsIt() throws Exception {
        SimSwitch sw = new SimSwitch("02:83:E1:00:02:41", 1, -40);
        ControlMainActivity screen = SimLink.open(sw);
        File picture = new File(screen.getCacheDir(), "photo.png");
        // Writes a 60 by 40 PNG to the cache directory to use as the picked picture.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 修改头像 starts an ACTION_PICK intent for a picture.
        press(itemDialog(screen, 0), "修改头像");
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with the file's URI makes the screen start the cropper with that
        // picture.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = started(screen, UCropActivity.class);
        // Runs the cropper itself and passes its result code and intent back to the screen, as the
        // system would.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // This switch's head is stored under the key 00024101.
        String head = UserData.getSwitchHead("00024101");
        assertTrue(FileTools.isHeadFile(head));
        // The stored head is a new file of its own, not the path of the picked picture.
        assertFalse(head.equals(picture.getPath()));

        // A long press on the row's head clears the stored head.
        row(list(screen), 0).findViewById(R.id.ivHead).performLongClick();
        assertFalse(FileTools.isHeadFile(UserData.getSwitchHead("00024101")));
    }

    @Test
    public void renameAndDelayFromTheItemDialog() {
        SimSwitch sw = new SimSwitch("02:83:E1:00:02:51", 2, -40);
        sw.password = "1234";
        // The password is saved on the app side beforehand, matching the switch, so connecting
        // needs no prompt.
        UserData.saveDevicesPassword(sw.mac, "1234");
        ControlMainActivity screen = SimLink.open(sw);

        press(itemDialog(screen, 1), "修改名称");
        Dialog rename = ShadowDialog.getLatestDialog();
        // The new name is typed into the dialog's etPassword field, the same id that the row uses
        // to show the name.
        type(rename, R.id.etPassword, "客厅");
        rename.findViewById(R.id.ivOk).performClick();
        SimLink.idle(500);
        // The switch receives the name in its encoded form.
        assertArrayEquals(SimSwitch.encodeName("客厅"), sw.channels[1].name);
        assertEquals("客厅", text(row(list(screen), 1), R.id.etPassword));

        press(itemDialog(screen, 0), "延时关");
        Dialog delay = ShadowDialog.getLatestDialog();
        ListView options = delay.findViewById(R.id.dblclick_list);
        options.getAdapter().getView(0, null, options).findViewById(R.id.flItem).performClick(); // 开启
        delay.findViewById(R.id.dblclick_confirm).performClick();
        SimLink.idle(500);
        assertTrue(sw.channels[0].delay);
        // A channel with delay on shows 延时关 and a trailing space on its timer line.
        assertEquals("延时关 ", text(row(list(screen), 0), R.id.tvSwitchTimer));
    }

    @Test
    public void timersAndRadarFromTheItemDialog() {
        SimSwitch sw = new SimSwitch("02:83:E1:00:02:61", 1, -40);
        ControlMainActivity screen = SimLink.open(sw);
        press(itemDialog(screen, 0), "定时开");
        // 定时开 starts the timing screen with the switch address and type true; 定时关 passes type
        // false.
        Intent timing = started(screen, LocalTimingActivity.class);
        assertEquals(sw.mac, timing.getStringExtra("address"));
        assertTrue(timing.getBooleanExtra("type", false));
        // The item dialog is still showing after the screen starts, so it is dismissed before the
        // next tap.
        ShadowDialog.getLatestDialog().dismiss();
        SimLink.idle(10);
        press(itemDialog(screen, 0), "定时关");
        assertFalse(started(screen, LocalTimingActivity.class).getBooleanExtra("type", true));
        ShadowDialog.getLatestDialog().dismiss();
        SimLink.idle(10);

        press(itemDialog(screen, 0), "微波感应");
        Intent wave = started(screen, LocalWaveActivity.class);
        // Runs the radar screen itself and lets it read the switch before its buttons are used.
        LocalWaveActivity radar = Robolectric.buildActivity(LocalWaveActivity.class, wave).setup().get();
        SimLink.idle(500);
        radar.findViewById(R.id.waveOpen_button).performClick();
        // Switching radar on and confirming with ivRight writes the setting to the switch.
        radar.findViewById(R.id.ivRight).performClick();
        SimLink.idle(500);
        assertTrue(sw.channels[0].radarOpen);
        // Passing the radar screen's result back updates the wave state on the connected bean.
        shadowOf(screen).receiveResult(wave, shadowOf(radar).getResultCode(), shadowOf(radar).getResultIntent());
        assertTrue(PublicResource.Companion.getConnectedDeviceBean().getSwitchaList().get(0).getSwitchWaveBean().getWaveOpenState());
    }

    static int passwordDialogs() {
        int n = 0;
        // getShownDialogs keeps dialogs after they are dismissed, so this counts every password
        // prompt shown during the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) n += dialog instanceof PasswordDIalog ? 1 : 0;
        return n;
    }

    static void answer(String password) {
        Dialog asked = ShadowDialog.getLatestDialog();
        // The newest dialog must be a password prompt that is still showing; anything else fails
        // the answer at once.
        assertTrue(asked instanceof PasswordDIalog && asked.isShowing());
        type(asked, R.id.etPassword, password);
        asked.findViewById(R.id.ivOk).performClick();
        SimLink.idle(500);
    }

    @Test
    public void aWrongPasswordIsAskedFor_networkedSwitchesRetryTheTypedOne_cancelDropsTheRows() {
        // A one-element array, so the anonymous subclass can increase the count.
        int[] askedC = {0};
        SimSwitch a = new SimSwitch("02:83:E1:00:03:01", 1, -40) {
            @Override
            public void onWrite(byte[] f) {
                // Counts writes to a whose bytes 2, 5 and 11 are 0x80, 0x03 and 0xA7; the test
                // expects four such writes in total.
                askedC[0] += f[2] == (byte) 0x80 && f[5] == 0x03 && f[11] == (byte) 0xA7 ? 1 : 0;
                super.onWrite(f);
            }
        };
        SimSwitch b = new SimSwitch("02:83:E1:00:03:02", 1, -60);
        SimSwitch c = new SimSwitch("02:83:E1:00:03:03", 2, -70);
        // a and b share one password and c has another, so the password typed for a fits b but not
        // c.
        a.password = b.password = "1234";
        c.password = "4321";
        // The three switches are chained a, b, c, holding one, one and two channels.
        a.down = b;
        b.up = a;
        b.down = c;
        c.up = b;
        ControlMainActivity screen = SimLink.open(a, b, c);
        assertEquals(1, passwordDialogs());
        // One prompt is showing and no rows are listed until a's password has been verified.
        assertEquals(0, list(screen).getAdapter().getItemCount());

        answer("1234");
        assertEquals("1234", UserData.getDevicesPassword(a.mac));
        // b takes the typed password without asking; c is tried with it three times, then asked for
        assertEquals("1234", UserData.getDevicesPassword(b.mac));
        assertEquals(4, askedC[0]);
        assertEquals(2, passwordDialogs());
        // Cancelling c's prompt leaves out its two channels, so only the one channel of a and the
        // one of b remain, in both the list and the bean.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCancel).performClick();
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals(2, PublicResource.Companion.getConnectedDeviceBean().getSwitchaList().size());
    }

    @Test
    public void afterFiveWrongAnswersAToastAdvisesAReset() {
        SimSwitch sw = new SimSwitch("02:83:E1:00:03:11", 1, -40);
        sw.password = "1234";
        ControlMainActivity screen = SimLink.open(sw);
        for (int i = 0; i < 5; i++) {
            // Each wrong answer brings another prompt, so before answer i there have been i + 1
            // prompts.
            assertEquals(i + 1, passwordDialogs());
            answer("1111");
        }
        // After the fifth wrong answer a toast advises resetting the switch by hand.
        assertEquals("密码存在异常，建议手动复位开关以重置密码", ShadowToast.getTextOfLatestToast());
        // The right password is still accepted afterwards, and the switch's single channel is
        // listed.
        answer("1234");
        assertEquals(1, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void drawerRowsNeedAVerifiedLink() {
        ControlMainActivity screen = SimLink.open();
        // With no link, llTwo asks for a connected and verified switch, while llThree and llFour
        // report that Bluetooth is not connected.
        screen.findViewById(R.id.llTwo).performClick();
        assertEquals("请先连接开关并通过密码验证", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.llThree).performClick();
        assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
        // llFour would show the same text as llThree, so clearing the toasts first makes the next
        // check prove that llFour showed a toast of its own.
        ShadowToast.reset();
        screen.findViewById(R.id.llFour).performClick();
        assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());

        SimSwitch sw = new SimSwitch("02:83:E1:00:04:01", 1, -40);
        sw.password = "1234";
        SimPeripheral.register(sw);
        SimLink.until(() -> passwordDialogs() == 1);
        // Cancelling the prompt leaves the switch connected but not verified.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCancel).performClick();
        screen.findViewById(R.id.llTwo).performClick();
        assertEquals("请先连接开关并通过密码验证", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.llThree).performClick();
        // Once connected, llThree reports that there is no network address, while llTwo still asks
        // for verification.
        assertEquals("未获取到组网地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        SimSwitch sw = new SimSwitch("02:83:E1:00:04:11", 1, -40);
        ControlMainActivity screen = SimLink.open(sw);
        screen.findViewById(R.id.llOne).performClick();
        // llOne opens the bind screen.
        started(screen, LocalBindActivity.class);
        screen.findViewById(R.id.llThree).performClick();
        // llThree opens the group screen with type true and the switch address.
        Intent network = started(screen, SwitchGroupActivity.class);
        assertTrue(network.getBooleanExtra("type", false));
        assertEquals(sw.mac, network.getStringExtra("address"));
        screen.findViewById(R.id.llFour).performClick();
        // llFour starts the same screen for a result with type false. Answering it with RESULT_OK
        // shows the success toast.
        Intent leave = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertFalse(leave.getBooleanExtra("type", true));
        shadowOf(screen).receiveResult(leave, Activity.RESULT_OK, null);
        assertEquals("解除组网成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePasswordSetChecksTheOldAndTheRepeatedOne() {
        SimSwitch sw = new SimSwitch("02:83:E1:00:04:21", 1, -40);
        ControlMainActivity screen = SimLink.open(sw);
        screen.findViewById(R.id.llTwo).performClick();
        Dialog set = ShadowDialog.getLatestDialog();
        // The old password 1111 is rejected here, while 0000 is accepted below for this switch.
        type(set, R.id.etOldPassword, "1111");
        type(set, R.id.etNewPassword, "1234");
        type(set, R.id.etAgainPassword, "1234");
        set.findViewById(R.id.ivOk).performClick();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(set, R.id.etOldPassword, "0000");
        // A repeated password that differs from the new one is rejected before anything is sent.
        type(set, R.id.etAgainPassword, "1235");
        set.findViewById(R.id.ivOk).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.etAgainPassword, "1234");
        set.findViewById(R.id.ivOk).performClick();
        SimLink.idle(500);
        // Once accepted, the dialog closes, and both the switch and the app's stored password
        // become 1234.
        assertFalse(set.isShowing());
        assertEquals("1234", sw.password);
        assertEquals("1234", UserData.getDevicesPassword(sw.mac));
    }

    @Test
    public void bluetoothOffEndsTheLinkAndAsksToTurnItOn_onReconnects() {
        SimSwitch a = new SimSwitch("02:83:E1:00:04:31", 2, -40);
        SimSwitch b = new SimSwitch("02:83:E1:00:04:32", 1, -60);
        a.down = b;
        b.up = a;
        ControlMainActivity screen = SimLink.open(a, b);
        assertEquals("本地控制(已连接)", title(screen));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Disables the adapter and broadcasts the state change the way the system would.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        SimLink.idle(10);
        // The screen asks through the application context to turn Bluetooth on, and it drops the
        // link.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(a.connected);
        SimLink.idle(4000); // no scan starts while Bluetooth is off
        assertFalse(a.connected);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Turning Bluetooth on again starts scanning, and the screen reconnects to both chained
        // switches.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        SimLink.until(() -> list(screen).getAdapter().getItemCount() == 3 && title(screen).equals("本地控制(已连接)"));
        // Row 2 is b's only channel, so the tap reaches the second switch through the restored
        // chain.
        row(list(screen), 2).findViewById(R.id.flSwitch).performClick();
        SimLink.idle(500);
        assertTrue(b.channels[0].on);
    }
}
