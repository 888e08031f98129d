/*
 * Builds the frame with command byte 24, which sends the current weekday and three clock values,
 * all read from DateTools when the frame is built.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;
import cn.dranoro.yuanyu.tools.DateTools;


public class UpdateCurrentTime extends BasePackage{

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));
        // The weekday text from getWeekOfDate is appended as it is, so it must already be hex
        // pairs for toByte to parse.
        dataBuffer.append(DateTools.getWeekOfDate());

        // Expects at least three colon-separated numbers, sent in order as one intToHex value
        // each; '13:05:09' gives intToHex(13), intToHex(5) and intToHex(9).
        String times[] = DateTools.getCurrentDate().split(":");
        dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[0])));
        dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[1])));
        dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[2])));

        baseCmd.append(getIndex());
        baseCmd.append("0C");
        baseCmd.append("24");
        baseCmd.append(getMac());
        baseCmd.append(dataBuffer.toString());
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("SET_TIME_CMD:" + baseCmd);
        return toByte(baseCmd.toString());
    }

}
