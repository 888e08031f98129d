/*
 * Checks the scene text format and the scene list helpers without any screen.
 * sceneBeanToByteString turns a SceneBean into one hex line, and getSceneData parses a
 * +SCENE_LIST= line back. Each round-trip test therefore writes a frame, reads it and compares
 * field by field. The SceneTool checks cover one-byte hex conversion, weekday text, and the add,
 * update and delete rules for a scene list.
 */
package cn.dranoro.yuanyu.module.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import cn.dranoro.yuanyu.entity.SceneBean;
import cn.dranoro.yuanyu.entity.SceneSwitchBean;
import cn.dranoro.yuanyu.module.scene.tool.SceneDataReceive;
import cn.dranoro.yuanyu.module.scene.tool.SceneTool;

@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    /**
     * 56 hex zeros are 28 bytes, padding the 2-byte name AB out to the 30-byte name field.
     */
    private static final String ZEROS = String.join("", java.util.Collections.nCopies(56, "0"));

    @Test
    public void aSceneBecomesTheSaveFrameAndTheListLineReadsBack() {
        ArrayList<SceneSwitchBean> devices = new ArrayList<>();
        devices.add(new SceneSwitchBean("A1B2C301", "灯1", true, false, false));
        int[] week = new int[8];
        week[0] = 1;
        week[6] = 1;
        // Off hour and minute of -1 mean unset; they go out as FF and come back as 255.
        SceneBean bean = new SceneBean(3, "AB", 16, 7, 30, week, true, -1, -1, new int[8], false, 1, devices);
        // In the expected frame, id 3 is 03, type 16 is 10, ASCII A and B are 41 and 42, and
        // minute 30 is 1E.
        String frame = SceneDataReceive.INSTANCE.sceneBeanToByteString(bean);
        // id, type, name (30 bytes), on 07:30 Mon+Sun enabled, off unset, 1 device: mac, name, on/off flags
        assertEquals("0310" + "4142" + ZEROS + "071E8201" + "FFFF0000" + "01" + ",A1B2C301706F01000000000100,", frame);

        // getSceneData takes the line as the gateway sends it, prefix included.
        SceneBean read = SceneDataReceive.INSTANCE.getSceneData("+SCENE_LIST=" + frame);
        assertEquals(3, read.getSceneId());
        assertEquals(16, read.getSceneType());
        assertEquals("AB", read.getSceneName());
        assertEquals(7, read.getSceneTimingOnHour());
        assertEquals(30, read.getSceneTimingOnMinute());
        assertArrayEquals(week, read.getSceneTimingOnRepeat());
        assertTrue(read.getSceneTimingOnSwicth());
        assertEquals(255, read.getSceneTimingOffHour());
        assertFalse(read.getSceneTimingOffSwicth());
        assertEquals(1, read.getSwitchNumber());
        assertEquals(new SceneSwitchBean("A1B2C301", "灯1", true, false, false), read.getDeviceList().get(0));

        // a line without a device section is no scene
        assertNull(SceneDataReceive.INSTANCE.getSceneData("+SCENE_LIST=" + frame.substring(0, 90)));
    }

    @Test
    public void aDeviceNameWithAZeroReadsBackWhole() {
        // scene() is the shared builder from SceneScreensTest: type 0, on at 07:30 on Monday and
        // Sunday, off unset.
        SceneBean bean = SceneScreensTest.scene(1, "AB", "A1B2C301");
        // A name containing the digit 0 has to come back whole through the padded name field.
        bean.getDeviceList().get(0).setName("10号");
        String frame = SceneDataReceive.INSTANCE.sceneBeanToByteString(bean);
        assertEquals("10号", SceneDataReceive.INSTANCE.getSceneData("+SCENE_LIST=" + frame).getDeviceList().get(0).getName());
    }

    @Test
    public void sceneToolRules() {
        SceneTool tool = SceneTool.INSTANCE;
        // Only the low byte is kept: 300 is 0x12C, so the text is 2C.
        assertEquals("2C", tool.IntToDoubleString(300));
        assertEquals(26, tool.doubleStringToInt("1A"));
        // Text that is not hex gives 0 rather than an error.
        assertEquals(0, tool.doubleStringToInt("zz"));
        // Positions 0 to 6 are Monday to Sunday; position 7 is set here yet adds no day to the
        // text.
        assertEquals("周一 、三 、日 ", tool.notifyWeekText(RuntimeEnvironment.getApplication(), new int[]{1, 0, 1, 0, 0, 0, 1, 1}));

        ArrayList<SceneBean> scenes = new ArrayList<>();
        for (int id : new int[]{1, 2, 4}) scenes.add(SceneScreensTest.scene(id, "s" + id, "A1B2C301"));
        // 3 is the lowest id not taken by 1, 2 and 4.
        assertEquals(Integer.valueOf(3), tool.addSceneGetLowId(scenes));
        // A known id replaces that scene in place, an unknown id is appended, and deletScene
        // removes by id, leaving new, s4 and added in that order.
        tool.updataScenInfo(SceneScreensTest.scene(2, "new", "A1B2C301"), scenes);
        tool.updataScenInfo(SceneScreensTest.scene(7, "added", "A1B2C301"), scenes);
        tool.deletScene(1, scenes);
        assertEquals(Arrays.asList("new", "s4", "added"), Arrays.asList(scenes.get(0).getSceneName(),
                scenes.get(1).getSceneName(), scenes.get(2).getSceneName()));
    }
}
