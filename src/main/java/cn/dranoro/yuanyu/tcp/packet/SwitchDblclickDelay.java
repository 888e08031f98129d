/*
 * Builds the frame with command byte 28, whose data after the password digits is a switch number
 * and a dblclickState value, one byte each.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;


public class SwitchDblclickDelay extends BasePackage {
    private int switchIndex =0;
    private int dblclickState;

    public void setSwitchIndex(int switchIndex) {
        this.switchIndex = switchIndex;
    }

    public void setDblclickState(int dblclickState) {
        this.dblclickState = dblclickState;
    }

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));
        // Both values are written as '0' plus the decimal number, so each must be 0 to 9 to stay
        // one byte; switch 2 with state 1 gives '0201'.
        dataBuffer.append("0"+switchIndex);
        dataBuffer.append("0"+dblclickState);

        baseCmd.append(getIndex());
        baseCmd.append("0A");
        baseCmd.append("28");
        baseCmd.append(getMac());
        baseCmd.append(dataBuffer.toString());
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("SET_DBICLICK_CMD:" + baseCmd.toString());
        return toByte(baseCmd.toString());
    }

}
