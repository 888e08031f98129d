/*
 * Builds the frame with command byte 25, which sends a switch number and a name encoded by
 * ByteTools.nameToHex. A code shorter than 14 hex characters is first passed through
 * ByteUtils.hexStringAddZero.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.Utils.ByteUtils;
import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;


public class SetSwitchName extends BasePackage {
    private int switchIndex =0;
    private String name;

    public void setSwitchIndex(int switchIndex) {
        this.switchIndex = switchIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));
        dataBuffer.append("0"+switchIndex);
        String nameCode = ByteTools.nameToHex(name);
        // 14 hex characters are seven bytes; shorter codes go through hexStringAddZero with a
        // target of 7, while codes of 14 or more characters are appended as they are.
        if (nameCode.length()<14){
            nameCode = ByteUtils.Companion.hexStringAddZero(nameCode, 7);
        }
        dataBuffer.append(nameCode);

        baseCmd.append(getIndex());
        baseCmd.append("10");
        baseCmd.append("25");
        baseCmd.append(getMac());
        baseCmd.append(dataBuffer.toString());
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("SET_NAME_CMD:" + baseCmd.toString());
        return toByte(baseCmd.toString());
    }

}
