package cn.dranoro.yuanyu.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.dranoro.yuanyu.entity.DeviceBean;
import cn.dranoro.yuanyu.entity.LocalSwitchBean;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;

@RunWith(RobolectricTestRunner.class)
public class DataDistributeToolTest {

    private static final String MAC = "02:83:E1:12:34:56";

    private static byte[] frame(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @After
    public void clear() {
        PublicResource.Companion.setOffline(true);
    }

    @Test
    public void statusFrameFillsTheSwitchesOfTheDevice() {
        // A7: two channels, channel 1 on and bonded, channel 2 off with a delay, type 3
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x10, 0xA7, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x02, 0x01, 0x00, 0x00, 0x21, 0x03, 0x00, 0x0D));

        DeviceBean device = PublicResource.Companion.getSwitchDevices(MAC);
        ArrayList<LocalSwitchBean> switches = device.getSwitchaList();
        assertEquals(2, switches.size());
        LocalSwitchBean one = device.getSwitchModel(1);
        assertTrue(one.isSwitchCurrentState());
        assertTrue(one.getBondState());
        assertFalse(one.getDelayState());
        assertEquals(3, one.getExtDeviceType());
        LocalSwitchBean two = device.getSwitchModel(2);
        assertFalse(two.isSwitchCurrentState());
        assertTrue(two.getDelayState());

        // A0 turns channel 2 on and keeps the same rows
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0F, 0xA0, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x02, 0x01, 0x01, 0x00, 0x00, 0x00, 0x0D));
        assertEquals(2, switches.size());
        assertTrue(device.getSwitchModel(2).isSwitchCurrentState());
    }

    @Test
    public void shortOrNonDecimalFramesAreDropped() {
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0F, 0xA7, 0x12, 0x34));
        // channel count 0x0A does not read as a decimal number
        DataDistributeTool.INSTANCE.dataDistribute(frame(0xFA, 0x0F, 0xA7, 0x12, 0x34, 0x56, 0, 0, 0, 0x00,
                0x0A, 0x01, 0x01, 0x00, 0x00, 0x00, 0x0D));
        DeviceBean device = PublicResource.Companion.getSwitchDevices(MAC);
        assertTrue(device == null || device.getSwitchaList().isEmpty());
    }
}
