/*
 * Builds the frame with command byte 20 that sets one switch on or off: the switch number followed
 * by the state.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;


public class SwitchStatePackage extends BasePackage{

    private int switchIndex =0;
    private boolean switchState=true;

    public void setSwitchIndex(int switchIndex) {

        this.switchIndex = switchIndex;
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));
        dataBuffer.append("0" + switchIndex);
        // The same on/off flag is written three times, so true gives '010101' and false gives
        // '000000'; switchState defaults to true.
        dataBuffer.append("0" + (switchState?1:0));
        dataBuffer.append("0" + (switchState?1:0));
        dataBuffer.append("0" + (switchState?1:0));

        baseCmd.append(getIndex());
        baseCmd.append("0C");
        baseCmd.append("20");
        baseCmd.append(getMac());
        baseCmd.append(dataBuffer.toString());
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("SET_SWITCH_CMD:" + baseCmd.toString());
        return toByte(baseCmd.toString());
    }
}
