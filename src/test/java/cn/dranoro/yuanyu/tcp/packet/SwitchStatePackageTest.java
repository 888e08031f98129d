/*
 * Robolectric tests that check the bytes switch command packets serialise to. The first checks a
 * whole SwitchStatePackage frame, including the two-digit BCD password. The second builds two
 * SwitchDblclickDelay frames before serialising either, so each must keep its own state.
 */
package cn.dranoro.yuanyu.tcp.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchStatePackageTest {

    @Test
    public void frameCarriesMacTailBcdPasswordAndChecksum() {
        SwitchStatePackage p = new SwitchStatePackage();
        p.setMac("02:83:E1:12:34:56");
        p.setPassword("1234");
        p.setSwitchIndex(2);
        p.setSwitchState(true);
        // checksum: low byte of 0C+20+12+34+56+12+34+02+01+01+01 = 0x113
        byte[] expected = {(byte) 0xFA, 0x0C, 0x20, 0x12, 0x34, 0x56, 0x12, 0x34, 0x02, 0x01, 0x01, 0x01, 0x13, 0x0D};
        assertArrayEquals(expected, p.toCmdByte(false));
    }

    @Test
    public void doubleClickFramesBuiltLaterKeepTheirOwnState() {
        // Both objects are filled before either toCmdByte runs, so a value shared between
        // instances would show up as equal state bytes.
        SwitchDblclickDelay[] frames = new SwitchDblclickDelay[2];
        for (int state = 0; state < 2; state++) {
            frames[state] = new SwitchDblclickDelay();
            frames[state].setMac("02:83:E1:12:34:56");
            frames[state].setPassword("1234");
            frames[state].setSwitchIndex(state + 1);
            frames[state].setDblclickState(state);
        }
        // FA 0A 28, mac tail, password, switch index, then the state byte
        assertEquals(0, frames[0].toCmdByte(false)[9]);
        assertEquals(1, frames[1].toCmdByte(false)[9]);
    }
}
