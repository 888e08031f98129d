/*
 * Builds the frame with command byte 26 from bindMac and two switch numbers. The data is the
 * password digits, switchIndex, the last three groups of bindMac and currentSwitchIndex. The
 * checksum and end marker come from BasePackage.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;


public class BindPackage extends BasePackage{
    public String bindMac;
    private int switchIndex;
    private int currentSwitchIndex;

    public void setSwitchIndex(int switchIndex) {
        this.switchIndex = switchIndex;
    }

    public void setCurrentSwitchIndex(int currentSwitchIndex) {
        this.currentSwitchIndex = currentSwitchIndex;
    }

    public void setBindMac(String bindMac) {
        this.bindMac = bindMac;
    }

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));
        // Assumes a single-digit index: '0' + 3 gives '03', while a two-digit value would add an
        // extra character and shift every later pair.
        dataBuffer.append("0" + switchIndex);
        String cc[] = bindMac.split(":");

        // bindMac must have at least six colon-separated groups; only groups 3 to 5 are sent,
        // matching what getMac keeps.
        dataBuffer.append(cc[3]+cc[4]+cc[5]);
        dataBuffer.append("0" + currentSwitchIndex);

        baseCmd.append(getIndex());
        baseCmd.append("0D");
        baseCmd.append("26");
        baseCmd.append(getMac());
        baseCmd.append(dataBuffer.toString());
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("BIND_CMD:" + baseCmd.toString());
        return toByte(baseCmd.toString());
    }
}
