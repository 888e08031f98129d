/*
 * Runs the scene screens end to end against a GatewayRig, whose gateway keeps scenes as encoded
 * lines keyed by id and switches grouped by device. Each test seeds scenes with keepScene and
 * opens the scene list from the host fragment. It then moves through the edit, timer and weekday
 * screens by clicking views, takes each started screen with rig.next and passes finished results
 * back with returnResult. Gateway replies arrive asynchronously, so GatewayRig.waitFor is used
 * before anything is asserted, and the rig is closed after every test.
 */
package cn.dranoro.yuanyu.module.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.entity.SceneBean;
import cn.dranoro.yuanyu.entity.SceneSwitchBean;
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean;
import cn.dranoro.yuanyu.module.gateway.GatewayRig;
import cn.dranoro.yuanyu.module.scene.adapter.SceneDeviceEdithRecyclerAdapter;
import cn.dranoro.yuanyu.module.scene.tool.SceneDataReceive;
import cn.dranoro.yuanyu.module.scene.ui.SceneActivity;
import cn.dranoro.yuanyu.module.scene.ui.SceneEditActivity;
import cn.dranoro.yuanyu.module.scene.ui.SceneTimingActivity;
import cn.dranoro.yuanyu.module.scene.ui.SettingTimingWeekOfDayAcivity;

@RunWith(RobolectricTestRunner.class)
public class SceneScreensTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own rig and gateway state.
     */
    private final GatewayRig rig = new GatewayRig();

    @After
    public void close() {
        rig.close();
    }

    /**
     * Builds the scene shape the tests share: type 0, on at 07:30 on Monday and Sunday and
     * enabled, off unset with -1, and one switch named 灯1 per MAC with the first flag true, so the
     * switch count equals macs.length.
     */
    static SceneBean scene(int id, String name, String... macs) {
        ArrayList<SceneSwitchBean> devices = new ArrayList<>();
        for (String mac : macs) devices.add(new SceneSwitchBean(mac, "灯1", true, false, false));
        int[] week = new int[8];
        week[0] = 1;
        week[6] = 1;
        return new SceneBean(id, name, 0, 7, 30, week, true, -1, -1, new int[8], false, macs.length, devices);
    }

    private void keepScene(int id, String name, String... macs) {
        // Stored in the same encoded form that getSceneData parses, so the list screen loads it as
        // a saved scene.
        rig.gateway.getScenes().put(id, SceneDataReceive.INSTANCE.sceneBeanToByteString(scene(id, name, macs)));
    }

    private SceneActivity openScenes(int count) {
        GatewayRig.Host host = rig.open();
        host.fragment.startSceneActivity();
        SceneActivity scenes = rig.next(host, SceneActivity.class);
        // The list holds one row more than there are scenes, the trailing row being the add entry,
        // so both counts must settle before the screen is used.
        GatewayRig.waitFor(() -> scenes.getSceneList().size() == count
                && ((RecyclerView) scenes.findViewById(R.id.rvSceneList)).getAdapter().getItemCount() == count + 1);
        return scenes;
    }

    private static View row(Activity screen, int listId, int position) {
        return GatewayRig.row(screen.findViewById(listId), position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.cbSwitch)).isChecked();
    }

    /** Hands the result that child set back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        Intent started = child.getIntent();
        // receiveResult feeds the child's code and data to the parent's onActivityResult, which
        // Robolectric does not do on its own when the child finishes.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void openingListsTheScenesWithTimersAndLiveDevices() {
        keepScene(1, "回家", "A1B2C301", "D4E5F601");
        // Devices are keyed by the first six characters of a scene MAC, and the suffix 01 matches
        // the first switch of that list.
        rig.gateway.getDevices().get("D4E5F6").get(0).setOn(true);
        SceneActivity scenes = openScenes(1);
        assertEquals("回家", text(row(scenes, R.id.rvSceneList, 0), R.id.tvSceneName));
        // The time uses a full-width colon, and the unset off timer shows as dashes.
        assertEquals("07：30", text(scenes.getWindow().getDecorView(), R.id.tvTrunOnHAndM));
        assertEquals("周一 、日 ", text(scenes.getWindow().getDecorView(), R.id.tvTrunOnWeekLoop));
        assertEquals("--- ---", text(scenes.getWindow().getDecorView(), R.id.tvTrunOffHAndM));
        assertEquals(2, ((RecyclerView) scenes.findViewById(R.id.rvSceneDeviceList)).getAdapter().getItemCount());
        // A ticked box marks a switch that is off: D4E5F6 was turned on, so row 1 is clear while
        // row 0 is ticked.
        assertTrue(checked(row(scenes, R.id.rvSceneDeviceList, 0)));
        assertFalse(checked(row(scenes, R.id.rvSceneDeviceList, 1)));
    }

    @Test
    public void runningTheSceneAndADeviceSwitchFollowTheGateway() {
        keepScene(1, "回家", "A1B2C301", "D4E5F601");
        SceneActivity scenes = openScenes(1);
        // Running the scene turns every member on, so both boxes clear and A1B2C3 reads on at the
        // gateway.
        scenes.findViewById(R.id.tvSceneOn).performClick();
        GatewayRig.waitFor(() -> !checked(row(scenes, R.id.rvSceneDeviceList, 0)) && !checked(row(scenes, R.id.rvSceneDeviceList, 1)));
        assertTrue(rig.gateway.getDevices().get("A1B2C3").get(0).getOn());

        View second = row(scenes, R.id.rvSceneDeviceList, 1).findViewById(R.id.flSwitch);
        // Row 1's switch is toggled through an ACTION_UP touch event on flSwitch, and only D4E5F6
        // goes off.
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        GatewayRig.waitFor(() -> checked(row(scenes, R.id.rvSceneDeviceList, 1)));
        assertFalse(rig.gateway.getDevices().get("D4E5F6").get(0).getOn());

        // The off action ticks row 0 again and turns A1B2C3 off.
        scenes.findViewById(R.id.tvSceneOff).performClick();
        GatewayRig.waitFor(() -> checked(row(scenes, R.id.rvSceneDeviceList, 0)));
        assertFalse(rig.gateway.getDevices().get("A1B2C3").get(0).getOn());
    }

    @Test
    public void addingASceneWithIconDevicesAndTimerSavesItAndTheListReloads() {
        keepScene(1, "回家", "A1B2C301");
        SceneActivity scenes = openScenes(1);
        // Row 1 is the add entry after the single scene, and a new scene opens without the delete
        // button.
        row(scenes, R.id.rvSceneList, 1).performClick();
        SceneEditActivity edit = rig.next(scenes, SceneEditActivity.class);
        assertEquals(View.GONE, edit.findViewById(R.id.ivDeleteScene).getVisibility());

        edit.findViewById(R.id.ivType).performClick();
        Dialog heads = ShadowDialog.getLatestDialog();
        // Picking head row 2 and confirming sets the scene type to 2, read back below.
        GatewayRig.row(heads.findViewById(R.id.rvHeadList), 2).itemView.performClick();
        heads.findViewById(R.id.ivRight).performClick();
        ((EditText) edit.findViewById(R.id.etSceneName)).setText("睡觉");
        // After these two taps the scene holds two switches, with D4E5F601 second.
        row(edit, R.id.rvGatewayDeviceList, 1).performClick();
        row(edit, R.id.rvGatewayDeviceList, 1).performClick();
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rvSceneDeviceList)).getAdapter().getItemCount());

        edit.findViewById(R.id.llTimingTurnOff).performClick();
        SceneTimingActivity timing = rig.next(edit, SceneTimingActivity.class);
        ((WheelPicker) timing.findViewById(R.id.wlHour)).setSelectedItemPosition(22);
        ((WheelPicker) timing.findViewById(R.id.wlMinuter)).setSelectedItemPosition(5);
        // With the wheels at positions 22 and 5, week_4 ticks repeat index 4, cbSwitch enables the
        // off timer and ivLeft closes the screen with its result.
        timing.findViewById(R.id.week_4).performClick();
        timing.findViewById(R.id.cbSwitch).performClick();
        timing.findViewById(R.id.ivLeft).performClick();
        returnResult(edit, timing);

        // Saving finishes the edit screen once the gateway answers, and the list then reloads to
        // two scenes.
        edit.findViewById(R.id.ivRight).performClick();
        GatewayRig.waitFor(edit::isFinishing);
        returnResult(scenes, edit);
        GatewayRig.waitFor(() -> scenes.getSceneList().size() == 2);
        SceneBean added = scenes.getSceneList().get(1);
        // Id 2 is the lowest free id beside scene 1.
        assertEquals(2, added.getSceneId());
        assertEquals("睡觉", added.getSceneName());
        assertEquals(2, added.getSceneType());
        assertEquals(22, added.getSceneTimingOffHour());
        assertEquals(5, added.getSceneTimingOffMinute());
        assertEquals(1, added.getSceneTimingOffRepeat()[4]);
        assertTrue(added.getSceneTimingOffSwicth());
        assertEquals("D4E5F601", added.getDeviceList().get(1).getMac());
        assertTrue(rig.gateway.getScenes().containsKey(2));
    }

    @Test
    public void editingASceneSavesTheNewNameAndDevices() {
        keepScene(1, "回家", "A1B2C301", "D4E5F601");
        SceneActivity scenes = openScenes(1);
        // ivRight on the list opens the scene shown for editing, so the name field starts as 回家.
        scenes.findViewById(R.id.ivRight).performClick();
        SceneEditActivity edit = rig.next(scenes, SceneEditActivity.class);
        assertEquals("回家", ((EditText) edit.findViewById(R.id.etSceneName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etSceneName)).setText("离家");
        // Tapping a device name in the scene's list takes that switch out, leaving only D4E5F601.
        row(edit, R.id.rvSceneDeviceList, 0).findViewById(R.id.tvDeviceName).performClick();
        edit.findViewById(R.id.ivRight).performClick();
        GatewayRig.waitFor(edit::isFinishing);
        returnResult(scenes, edit);
        GatewayRig.waitFor(() -> scenes.getSceneList().get(0).getSceneName().equals("离家"));
        assertEquals(1, scenes.getSceneList().get(0).getDeviceList().size());
        assertEquals("D4E5F601", scenes.getSceneList().get(0).getDeviceList().get(0).getMac());
    }

    @Test
    public void editingASceneThatListsASwitchTwiceOpens() {
        keepScene(1, "回家", "A1B2C301", "A1B2C301");
        SceneActivity scenes = openScenes(1);
        scenes.findViewById(R.id.ivRight).performClick();
        SceneEditActivity edit = rig.next(scenes, SceneEditActivity.class);
        // The same MAC listed twice still lets the edit screen open and fill the gateway list with
        // two rows.
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rvGatewayDeviceList)).getAdapter().getItemCount());
    }

    @Test
    public void aSceneWithAnIconPastTheListStillEditsAndSaves() {
        SceneBean odd = scene(1, "回家", "A1B2C301");
        odd.setSceneType(20);
        // Type 20 lies past the icon list; saving it unchanged writes it back as hex 14 in
        // characters 2 to 4, just after the id.
        rig.gateway.getScenes().put(1, SceneDataReceive.INSTANCE.sceneBeanToByteString(odd));
        SceneActivity scenes = openScenes(1);
        scenes.findViewById(R.id.ivRight).performClick();
        SceneEditActivity edit = rig.next(scenes, SceneEditActivity.class);
        edit.findViewById(R.id.ivRight).performClick();
        GatewayRig.waitFor(edit::isFinishing);
        assertEquals("14", rig.gateway.getScenes().get(1).substring(2, 4));
    }

    @Test
    public void deletingASceneRemovesItFromTheGatewayAndTheList() {
        keepScene(1, "回家", "A1B2C301");
        SceneActivity scenes = openScenes(1);
        // A long press opens the edit screen for that scene, and its delete button asks for
        // confirmation through ivOk.
        row(scenes, R.id.rvSceneList, 0).performLongClick();
        SceneEditActivity edit = rig.next(scenes, SceneEditActivity.class);
        edit.findViewById(R.id.ivDeleteScene).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        GatewayRig.waitFor(edit::isFinishing);
        returnResult(scenes, edit);
        assertTrue(scenes.getSceneList().isEmpty());
        assertTrue(rig.gateway.getScenes().isEmpty());
        // With no scenes left, the empty-state add view shows and the control block hides.
        assertEquals(View.VISIBLE, scenes.findViewById(R.id.llNonScenAddScene).getVisibility());
        assertEquals(View.GONE, scenes.findViewById(R.id.llControlModule).getVisibility());
    }

    @Test
    public void aDeleteResultWithoutASceneKeepsTheEditAndRunButtonsWorking() {
        keepScene(1, "回家", "A1B2C301");
        SceneActivity scenes = openScenes(1);
        row(scenes, R.id.rvSceneList, 0).performLongClick();
        SceneEditActivity edit = rig.next(scenes, SceneEditActivity.class);
        // A delete result with null data arrives while the scene still exists; the list has to
        // keep editing and running it.
        shadowOf(scenes).receiveResult(edit.getIntent(), SceneEditActivity.Companion.getRESULT_DELET(), null);
        scenes.findViewById(R.id.ivRight).performClick();
        assertEquals("回家", ((EditText) rig.next(scenes, SceneEditActivity.class).findViewById(R.id.etSceneName)).getText().toString());
        scenes.findViewById(R.id.tvSceneOn).performClick();
        GatewayRig.waitFor(() -> rig.gateway.getDevices().get("A1B2C3").get(0).getOn());
    }

    @Test
    public void tappingAnEditRowAgainTakesItsHighlightOff() {
        Activity host = rig.keep(Robolectric.buildActivity(Activity.class).setup());
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setItemAnimator(null); // a changed row is bound again in its own view
        // The adapter is tried alone in a bare activity; the first tap sets a ColorDrawable
        // highlight and the second removes the background entirely.
        SceneDeviceEdithRecyclerAdapter adapter = new SceneDeviceEdithRecyclerAdapter(host);
        adapter.getDataList().add(new GatewaySwitchBean("灯1", false, "A1B2C301", false));
        list.setAdapter(adapter);
        host.setContentView(list);
        GatewayRig.row(list, 0).itemView.performClick();
        assertTrue(GatewayRig.row(list, 0).itemView.getBackground() instanceof ColorDrawable);
        GatewayRig.row(list, 0).itemView.performClick();
        assertNull(GatewayRig.row(list, 0).itemView.getBackground());
    }

    @Test
    public void theWeekListRebuiltKeepsTheDaysAsTicked() {
        // An all-zero eight-day array starts with nothing ticked.
        Intent days = new Intent(RuntimeEnvironment.getApplication(), SettingTimingWeekOfDayAcivity.class).putExtra("timingData", new int[8]);
        SettingTimingWeekOfDayAcivity week = rig.keep(Robolectric.buildActivity(SettingTimingWeekOfDayAcivity.class, days).setup());
        RecyclerView list = week.findViewById(R.id.rvWeekOfDay);
        GatewayRig.row(list, 0).itemView.findViewById(R.id.itemCheck).performClick();
        // Every row is bound again before saving, and the result still has index 0 set and nothing
        // else.
        list.getAdapter().notifyDataSetChanged();
        GatewayRig.row(list, 0);
        week.findViewById(R.id.ivRight).performClick();
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0}, shadowOf(week).getResultIntent().getIntArrayExtra("timingData"));
    }

    @Test
    public void editRefusalsShowTheirHints() {
        // Six extra devices of three switches each give the gateway list enough rows to reach the
        // limit.
        for (int d = 0; d < 6; d++) rig.gateway.getDevices().put("E0000" + d, GatewayRig.switches("灯4", "灯5", "灯6"));
        keepScene(1, "回家", "A1B2C301");
        SceneActivity scenes = openScenes(1);
        scenes.findViewById(R.id.ivRight).performClick();
        SceneEditActivity edit = rig.next(scenes, SceneEditActivity.class);
        RecyclerView inScene = edit.findViewById(R.id.rvSceneDeviceList);
        while (inScene.getAdapter().getItemCount() < 20) row(edit, R.id.rvGatewayDeviceList, 0).performClick();
        // Scenes stop at 20 switches: the 21st tap shows sceneHint6 and the count stays 20.
        row(edit, R.id.rvGatewayDeviceList, 0).performClick();
        assertEquals(edit.getString(R.string.sceneHint6), ShadowToast.getTextOfLatestToast());
        assertEquals(20, inScene.getAdapter().getItemCount());
        while (inScene.getAdapter().getItemCount() > 1) row(edit, R.id.rvSceneDeviceList, 1).findViewById(R.id.tvDeviceName).performClick();

        // Removing the last switch leaves an empty scene, which saving refuses with sceneHint5.
        row(edit, R.id.rvSceneDeviceList, 0).findViewById(R.id.tvDeviceName).performClick();
        edit.findViewById(R.id.ivRight).performClick();
        assertEquals(edit.getString(R.string.sceneHint5), ShadowToast.getTextOfLatestToast());

        // With one switch back, a name of a single space is refused with toast_err7.
        row(edit, R.id.rvGatewayDeviceList, 0).performClick();
        ((EditText) edit.findViewById(R.id.etSceneName)).setText(" ");
        edit.findViewById(R.id.ivRight).performClick();
        assertEquals(edit.getString(R.string.toast_err7), ShadowToast.getTextOfLatestToast());

        // the gateway no longer knows the devices, nor the scene
        rig.gateway.getDevices().clear();
        // Once the gateway has neither the devices nor the scene, saving ends in sceneHint3 and
        // deleting in sceneHint4, and the screen stays open.
        rig.gateway.getScenes().clear();
        ((EditText) edit.findViewById(R.id.etSceneName)).setText("回家");
        edit.findViewById(R.id.ivRight).performClick();
        GatewayRig.waitFor(() -> edit.getString(R.string.sceneHint3).equals(ShadowToast.getTextOfLatestToast()));
        edit.findViewById(R.id.ivDeleteScene).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        GatewayRig.waitFor(() -> edit.getString(R.string.sceneHint4).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void listRefusalsShowTheirHints() {
        for (int id = 1; id <= 10; id++) keepScene(id, "场景" + id, "A1B2C301");
        SceneActivity scenes = openScenes(10);
        // Ten scenes fill the list; row 10, the add entry, is refused with sceneHint2 and starts
        // nothing.
        row(scenes, R.id.rvSceneList, 10).performClick();
        assertEquals(scenes.getString(R.string.sceneHint2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scenes).getNextStartedActivity());

        // With a different pid, the scene screen opens to a dialog, and confirming it with ivRight
        // leaves the list empty.
        rig.gateway.setPid("00000000");
        rig.host.fragment.startSceneActivity();
        SceneActivity refused = rig.next(rig.host, SceneActivity.class);
        GatewayRig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ivRight) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivRight).performClick();
        assertTrue(refused.getSceneList().isEmpty());
    }
}
