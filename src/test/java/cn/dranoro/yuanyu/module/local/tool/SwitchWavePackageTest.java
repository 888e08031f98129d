package cn.dranoro.yuanyu.module.local.tool;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchWavePackageTest {

    @Test
    public void radarFrameChecksumCoversItsContent() {
        SwitchWavePackage p = new SwitchWavePackage();
        // Only the last three octets, 12 34 56, appear in the frame.
        p.setMac("02:83:E1:12:34:56");
        p.setPassword("0000");
        p.setSwitchIndex(2);
        p.setWaveOpenState(true);
        p.setWaveDuration(3);
        p.setWaveDistance(4);
        p.setWavePhotometry(5);
        // checksum: low byte of 0C+29+12+34+56+00+00+21+03+04+05 = 0xFE
        byte[] expected = {(byte) 0xFA, 0x0C, 0x29, 0x12, 0x34, 0x56, 0x00, 0x00, 0x21, 0x03, 0x04, 0x05, (byte) 0xFE, 0x0D};
        // The frame runs from 0xFA to 0x0D, and the checksum covers every byte between them.
        assertArrayEquals(expected, p.toCmdByte(false));

        // values of 10 and more keep their two-digit field, as the switch's answer is read back
        p.setWaveDuration(12);
        // Each decimal digit takes one hex nibble: 12 is sent as 0x12, 10 as 0x10 and 9 as 0x09.
        p.setWaveDistance(10);
        p.setWavePhotometry(9);
        // checksum: low byte of 0C+29+12+34+56+00+00+21+12+10+09 = 0x1D
        byte[] two = {(byte) 0xFA, 0x0C, 0x29, 0x12, 0x34, 0x56, 0x00, 0x00, 0x21, 0x12, 0x10, 0x09, 0x1D, 0x0D};
        assertArrayEquals(two, p.toCmdByte(false));
    }
}
