/*
 * Builds the frame that sets every switch on a device at once. The data is the password digits
 * followed by FF for on or 00 for off, framed and checksummed with the BasePackage helpers.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;


public class AllSwitchStatePackage extends BasePackage {

    private boolean switchState=true;

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));
        // switchState defaults to true, so a package whose state was never set sends FF.
        dataBuffer.append(switchState ? "FF" : "00");
        baseCmd.append(getIndex());
        baseCmd.append("09");
        baseCmd.append("21");
        baseCmd.append(getMac());
        baseCmd.append(dataBuffer.toString());
        // The checksum covers everything after the leading index byte, so it is computed only
        // after the MAC and data have been appended.
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("CMD:"+baseCmd.toString());
        return toByte(baseCmd.toString());
    }

}
