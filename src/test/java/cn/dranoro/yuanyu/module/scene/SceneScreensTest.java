package cn.dranoro.yuanyu.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.entity.SceneBean;
import cn.dranoro.yuanyu.entity.SceneSwitchBean;
import cn.dranoro.yuanyu.module.gateway.GatewayRig;
import cn.dranoro.yuanyu.module.scene.tool.SceneDataReceive;
import cn.dranoro.yuanyu.module.scene.ui.SceneActivity;

@RunWith(RobolectricTestRunner.class)
public class SceneScreensTest {

    private final GatewayRig rig = new GatewayRig();

    @After
    public void close() {
        rig.close();
    }

    private static SceneBean scene(int id, String name, int type, String... macs) {
        ArrayList<SceneSwitchBean> devices = new ArrayList<>();
        for (String mac : macs) devices.add(new SceneSwitchBean(mac, "灯", true, false, false));
        int[] week = new int[8];
        week[0] = 1;
        week[6] = 1;
        return new SceneBean(id, name, type, 7, 30, week, true, -1, -1, new int[8], false, macs.length, devices);
    }

    private SceneActivity openScenes() {
        GatewayRig.Host host = rig.open();
        host.fragment.startSceneActivity();
        return rig.next(host, SceneActivity.class);
    }

    @Test
    public void openingListsTheScenesWithTimersAndLiveDevices() {
        rig.gateway.getScenes().put(1, SceneDataReceive.INSTANCE.sceneBeanToByteString(scene(1, "回家", 0, "A1B2C301", "D4E5F601")));
        rig.gateway.getDevices().get("D4E5F6").get(0).setOn(true);
        SceneActivity scenes = openScenes();
        RecyclerView list = scenes.findViewById(R.id.rvSceneList);
        GatewayRig.waitFor(() -> scenes.getSceneList().size() == 1);
        assertEquals("回家", ((TextView) GatewayRig.row(list, 0).itemView.findViewById(R.id.tvSceneName)).getText().toString());
        assertEquals("07：30", ((TextView) scenes.findViewById(R.id.tvTrunOnHAndM)).getText().toString());
        RecyclerView devices = scenes.findViewById(R.id.rvSceneDeviceList);
        assertEquals(2, devices.getAdapter().getItemCount());
        assertTrue(((CheckBox) GatewayRig.row(devices, 0).itemView.findViewById(R.id.cbSwitch)).isChecked());
    }
}
