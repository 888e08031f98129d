/*
 * Checks the gateway feature's text and frame rules without opening its screens: switch names in
 * hex, pinyin and battery text, linkage team frames, radar frames, and how the list adapters read
 * gateway replies. Inputs are built as literal reply or command strings, so each expected value
 * also records a frame layout: panel MAC, switch index, fields in hex, and names padded to seven
 * bytes. Adapters are built with no-op Kotlin callbacks and fed replies directly through `addList`
 * and `refreshSwitch`. Robolectric supplies the Activity that the control adapter needs as a
 * context.
 */
package cn.dranoro.yuanyu.module.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.dranoro.yuanyu.Utils.ByteUtils;
import cn.dranoro.yuanyu.Utils.HanZiToPinYinUtils;
import cn.dranoro.yuanyu.Utils.TextUtils;
import cn.dranoro.yuanyu.entity.GatewayChangeSwitchBean;
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean;
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean;
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceBean;
import cn.dranoro.yuanyu.entity.vo.SwitchWaveBean;
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayDeviceSwitchRecyclerAdapter;
import cn.dranoro.yuanyu.module.gateway.adapter.GatewaySwicthDeleteAdapter;
import cn.dranoro.yuanyu.module.gateway.adapter.GatewaySwicthNameEditAdapter;
import cn.dranoro.yuanyu.module.gateway.adapter.GatewaySwitchNameEditListAdapter;
import cn.dranoro.yuanyu.module.gateway.mvp.model.GatewayVoiceModelImpl;
import cn.dranoro.yuanyu.module.gateway.mvp.model.GatewayWaveModelImpl;
import cn.dranoro.yuanyu.module.multiple.MultipleBean;
import cn.dranoro.yuanyu.module.multiple.tool.MultipleTool;
import cn.dranoro.yuanyu.tools.ByteTools;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

@RunWith(RobolectricTestRunner.class)
public class GatewayRulesTest {

    @Test
    public void namesAreDigitsAndUtf16PaddedToSevenBytes() {
        // 灯 becomes its two UTF-16 bytes 706F and the digit 1 one byte 01. Padding fills with zero
        // bytes on the right up to seven bytes, 14 hex characters, and `getSwitchName` reads the
        // padded form back to 灯1.
        assertEquals("706F01", ByteTools.nameToHex("灯1"));
        assertEquals("706F0100000000", ByteUtils.Companion.hexStringAddZero("706F01", 7));
        assertEquals("灯1", ByteUtils.Companion.getSwitchName("706F0100000000"));
        // 卧室12 takes 2×2 bytes for the characters plus one byte per digit, six bytes in all, which
        // still fits the seven-byte field.
        assertEquals("卧室12", ByteUtils.Companion.getSwitchName(GatewayRig.name("卧室12")));
    }

    @Test
    public void lampNamesReadAsPinyinAndBatteryLevelsRoundUp() {
        // a trailing 灯 (deng) is left out, also when it is the whole name
        assertEquals("ke ting", HanZiToPinYinUtils.toPinYinSpace("客厅灯"));
        // `toPinYinSpace` separates syllables with a space, and a name that is only 灯 reads as the
        // empty string.
        assertEquals("", HanZiToPinYinUtils.toPinYinSpace("灯"));
        assertEquals(0, TextUtils.getElectricity(5));
        assertEquals(25, TextUtils.getElectricity(10));
        assertEquals(100, TextUtils.getElectricity(100));
    }

    @Test
    public void linkageFramesSaveAndListTeamsInHex() {
        ArrayList<GatewaySwitchBean> team = new ArrayList<>();
        team.add(new GatewaySwitchBean("灯 1", false, "A1B2C301", false));
        // team 11, one switch; spaces leave the name
        assertEquals("0B01A1B2C301706F0100000000", MultipleTool.Companion.getSendSaveDataStr(11, team));

        // The leading 02 matches the two teams that follow. 0B01A1B2C301 is team 11 with one
        // switch, A1B2C301 with its padded name; 0C00 is team 12 with no switches.
        ArrayList<MultipleBean> teams = MultipleTool.Companion.getMultipleAddList("02,0B01A1B2C301706F0100000000,0C00");
        assertEquals(2, teams.size());
        assertEquals(11, teams.get(0).getTeamNum());
        // A parsed switch comes back named 灯1 and marked as bound, the fourth constructor
        // argument, unlike the unbound bean it was saved from.
        assertEquals(new GatewaySwitchBean("灯1", false, "A1B2C301", true), teams.get(0).getMultipleTeam().get(0));
        assertEquals(12, teams.get(1).getTeamNum());
        // A count of 00 and nothing after it gives an empty list, not an error.
        assertTrue(MultipleTool.Companion.getMultipleAddList("00").isEmpty());

        ArrayList<GatewaySwitchBean> all = new ArrayList<>();
        all.add(new GatewaySwitchBean("灯1", false, "A1B2C301", false));
        all.add(new GatewaySwitchBean("灯2", false, "A1B2C302", false));
        // A switch is marked bound when its MAC and index appear in any team: A1B2C301 is in team
        // 11, while A1B2C302 is in no team.
        MultipleTool.Companion.setAllSwitchBindState(all, teams);
        assertTrue(all.get(0).isBind());
        assertFalse(all.get(1).isBind());
    }

    @Test
    public void radarFramesAreWrittenAndReadInHex() {
        GatewaySwitchWaveBean bean = new GatewaySwitchWaveBean("", "", new SwitchWaveBean());
        // After the eight-character MAC and index come five bytes: 01, 01, 09, 0C, 07.
        String reply = "+MICROWAVE_RES=A1B2C301" + "01" + "01" + "09" + "0C" + "07";
        // The number passed here is kept as the code has it; the checks below only concern the
        // parsed fields.
        bean.setMacAndIndex(reply, 112);
        bean.setSwitchWaveBean(reply);
        assertTrue(bean.getSwitchWaveBean().getWaveIsHave());
        assertTrue(bean.getSwitchWaveBean().getWaveOpenState());
        // 0C in the reply reads as a distance of 12.
        assertEquals(12, bean.getSwitchWaveBean().getSeek_distanceVat());
        // the set frame carries what was read: mac, index, open, duration, distance, brightness
        assertEquals("A1B2C301" + "01090c07", bean.getSettingSwitchWaveData());

        GatewayWaveModelImpl model = new GatewayWaveModelImpl();
        // The reply prefix contains a space before `_RES`, exactly as the model matches it; a
        // trailing 00 counts as success and 01 as failure.
        assertTrue(model.getSetDataIsSuccess("+SET_MICROWAVE _RES=A1B2C30100"));
        assertFalse(model.getSetDataIsSuccess("+SET_MICROWAVE _RES=A1B2C30101"));
    }

    /**
     * A no-op tap callback shared by every adapter that takes a switch, its position and a state.
     */
    private static final Function3<GatewaySwitchBean, Integer, Boolean, Unit> TAP = (bean, position, on) -> Unit.INSTANCE;

    private static GatewayDeviceSwitchRecyclerAdapter controlList() {
        // `get()` without `setup()` gives an activity that was never created, used here only as
        // the adapter's context.
        return new GatewayDeviceSwitchRecyclerAdapter(Robolectric.buildActivity(Activity.class).get(), TAP,
                (bean, position) -> Unit.INSTANCE, bean -> Unit.INSTANCE);
    }

    @Test
    public void aRecordTwiceInAListIsKeptOnceAndTheRestFollow() {
        // One record is the MAC plus index, a one-byte state, then the padded name.
        String one = "A1B2C301" + "00" + GatewayRig.name("灯1");
        String list = one + "," + one + "," + "A1B2C302" + "01" + GatewayRig.name("灯2");
        GatewayDeviceSwitchRecyclerAdapter control = controlList();
        // The repeated first record is kept once, so three records give two rows.
        control.addList("+BLE_LIST=" + list);
        assertEquals(2, control.getDataList().size());
        GatewaySwitchNameEditListAdapter found = new GatewaySwitchNameEditListAdapter(TAP, (bean, name) -> Unit.INSTANCE);
        found.addList("+DEVICE_INFO=" + list);
        // The `DEVICE_INFO` list drops the repeat in the same way, which puts 灯2 in row 1.
        assertEquals("灯2", found.getDataList().get(1).getSwitchBean().getSwitchName());
    }

    /** Switch D4E5F601 of a one-switch panel and switch C1C2C30C of a twelve-switch one, both off. */
    private static ArrayList<GatewaySwitchBean> offSwitches() {
        // Each call builds new beans, so the four adapters below never share a bean, and one
        // adapter's refresh can't pass another adapter's check.
        ArrayList<GatewaySwitchBean> all = new ArrayList<>();
        all.add(new GatewaySwitchBean("灯3", true, "D4E5F601", false));
        all.add(new GatewaySwitchBean("灯12", true, "C1C2C30C", false));
        return all;
    }

    @Test
    public void stateReportsReachPanelsOfOneSwitchAndOfTwelve() {
        // mac6, the count in hex, then a state per switch ("00" off)
        String one = "+STATE_SHIFT=D4E5F6" + "01" + "01";
        // 0C says twelve switches, followed by twelve state bytes, 22 zeros and then 01. Only the
        // twelfth state is on, and that matches switch C1C2C30C.
        String twelve = "+STATE_SHIFT=C1C2C3" + "0C" + "0000000000000000000000" + "01";
        GatewaySwicthDeleteAdapter delete = new GatewaySwicthDeleteAdapter(TAP, id -> Unit.INSTANCE);
        GatewaySwicthNameEditAdapter rename = new GatewaySwicthNameEditAdapter((name, bean) -> Unit.INSTANCE, TAP);
        GatewaySwitchNameEditListAdapter found = new GatewaySwitchNameEditListAdapter(TAP, (bean, name) -> Unit.INSTANCE);
        GatewayDeviceSwitchRecyclerAdapter control = controlList();
        ArrayList<GatewaySwitchBean> all = new ArrayList<>();
        delete.getDataList().addAll(offSwitches());
        control.getDataList().addAll(offSwitches());
        for (GatewaySwitchBean bean : offSwitches()) rename.getDataList().add(new GatewayChangeSwitchBean(bean, false));
        for (GatewaySwitchBean bean : offSwitches()) found.getDataList().add(new GatewayChangeSwitchBean(bean, false));
        // Both reports go to all four adapters, so each adapter has to match both panels by MAC
        // and index.
        for (String report : new String[]{one, twelve}) {
            delete.refreshSwitch(report);
            rename.refreshSwitch(report);
            found.refreshSwitch(report);
            control.refreshSwitch(report);
        }
        all.addAll(delete.getDataList());
        for (GatewayChangeSwitchBean row : rename.getDataList()) all.add(row.getSwitchBean());
        for (GatewayChangeSwitchBean row : found.getDataList()) all.add(row.getSwitchBean());
        assertTrue(all.stream().noneMatch(GatewaySwitchBean::isSwitchOff));
        // The control adapter's update is waited for rather than read at once, unlike the other
        // three adapters.
        GatewayRig.waitFor(() -> control.getDataList().stream().noneMatch(GatewaySwitchBean::isSwitchOff));
    }

    @Test
    public void voiceListsReadCodeSwitchAndName() {
        ArrayList<GatewaySwitchBean> all = new ArrayList<>();
        all.add(new GatewaySwitchBean("灯2", false, "A1B2C302", false));
        GatewayVoiceModelImpl model = new GatewayVoiceModelImpl();
        // A reply with nothing after the prefix parses to an empty list.
        assertTrue(model.analysisAlreadyVoiceCode("+ASR_RES=", all).isEmpty());
        ArrayList<GatewayVoiceBean> list = model.analysisAlreadyVoiceCode("+ASR_RES=1DA1B2C302,13D4E5F601", all);
        // The first record is code 1D, which is 29, then panel A1B2C3 and switch 02; its name is
        // looked up in `all` and gives 灯2.
        assertEquals(new GatewayVoiceBean((byte) 29, "A1B2C3", 2, "灯2"), list.get(0));
        // D4E5F601 is not in `all`, so that entry has no name, but it is still returned.
        assertNull(list.get(1).getSwitchName());
        // The delete string writes the code in lower-case hex followed by the MAC and index.
        assertEquals("1dA1B2C302", list.get(0).toDeleteString());
    }
}
