/*
 * Builds the frame with command byte 27, whose data holds the password digits, the full six-group
 * groupMac and the shortened source MAC.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;


public class GroupPackage extends BasePackage {

    private String groupMac;

    public void setGroupMac(String groupMac) {
        this.groupMac = groupMac;
    }

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        // Building this frame also changes the package's sleep time from 100 to 4000, which
        // callers then read through getSleepTime.
        setSleepTime(4000);
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));
        String cc[] = groupMac.split(":");
        // Unlike the other MACs, all six groups are sent here, so 'AA:BB:CC:DD:EE:FF' becomes
        // 'AABBCCDDEEFF'.
        dataBuffer.append(cc[0]+cc[1]+cc[2]+cc[3]+cc[4]+cc[5]);
        dataBuffer.append(getsrcMac());

        baseCmd.append(getIndex());
        baseCmd.append("11");
        baseCmd.append("27");
        baseCmd.append(getMac());
        baseCmd.append(dataBuffer.toString());
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("GROUP_CMD:" + baseCmd.toString());
        return toByte(baseCmd.toString());
    }

}
