/*
 * Builds a query frame whose command byte comes from setCmd and which carries both the target and
 * the source MAC. The data ends with lessImportantCmd and a one-byte switch number. The
 * lessImportant argument is not read.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;


public class CheckCurrentDeviceInfoPackage extends BasePackage {

    public String lessImportantCmd="";
    public int lessInportantSwitchIndex=0;

    public void setLessImportantCmd(String lessImportantCmd) {
        this.lessImportantCmd = lessImportantCmd;
    }

    public void setLessInportantSwitchIndex(int lessInportantSwitchIndex) {
        this.lessInportantSwitchIndex = lessInportantSwitchIndex;
    }

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));
        // lessImportantCmd defaults to empty, so by default the data ends with just '00' from the
        // zero switch index.
        dataBuffer.append(lessImportantCmd + "0" + lessInportantSwitchIndex);

        baseCmd.append(getIndex());
        baseCmd.append("0D");
        // cmd has no default, so it must be set before building; otherwise the text null lands in
        // the frame and toByte fails to parse it.
        baseCmd.append(getCmd());
        baseCmd.append(getMac());
        baseCmd.append(getsrcMac());

        baseCmd.append(dataBuffer.toString());
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("CHECK_CODE_CMD:" + baseCmd.toString());
        return toByte(baseCmd.toString());
    }

}
