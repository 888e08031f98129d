/*
 * Builds the frame with command byte 23, which schedules one switch. The data is the switch
 * number, the weekday bits packed by ByteTools.bitToHex, then hour and minute for the open time
 * and for the close time. A time that is not enabled is sent as FF FF. Which flag enables each
 * time depends on open: timerState gates the open time when open is true and the close time when
 * it is false.
 */
package cn.dranoro.yuanyu.tcp.packet;

import cn.dranoro.yuanyu.tools.ByteTools;
import cn.dranoro.yuanyu.tools.CustomLog;


public class TimerPackage extends BasePackage {
    private int switchIndex;
    private boolean open;

    private String timeOpen;
    private String timeClose;
    private boolean timeOpenState=false;
    private boolean timeCloseState=false;
    private boolean timerState;

    /**
     * Eight digits that are joined into a bit string and packed by ByteTools.bitToHex, all zero by
     * default. setWeekInt replaces the whole array, so the new array's length decides how many
     * bits are sent.
     */
    Integer[] weekInt = new Integer[]{0,0,0,0,0,0,0,0};

    public void setSwitchIndex(int switchIndex) {
        this.switchIndex = switchIndex;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setTimeOpenState(boolean timeOpenState) {
        this.timeOpenState = timeOpenState;
    }

    public void setOpenTime(String timeOpen) {
        this.timeOpen = timeOpen;
    }

    public void setTimeCloseState(boolean timeCloseState) {
        this.timeCloseState = timeCloseState;
    }

    public void setCloseTime(String timeClose) {
        this.timeClose = timeClose;
    }

    public void setWeekInt(Integer[] weekInt) {
        this.weekInt = weekInt;
    }
    public void setTimerState(boolean timerState) {
        this.timerState = timerState;
    }

    @Override
    public byte[] toCmdByte(Boolean lessImportant) {
        StringBuffer baseCmd = new StringBuffer();
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(ByteTools.bcdCode(getPassword()));

        dataBuffer.append("0"+switchIndex);
        String weekStr = "";
        // Joins the digits as text, so {0,1,1,1,1,1,0,0} gives '01111100'; a null entry would add
        // the text null.
        for (int i=0;i<weekInt.length;i++) {
            weekStr = weekStr + weekInt[i];
        }
        CustomLog.v("SET_WEEK:" + weekStr +"    " +ByteTools.bitToHex(weekStr));
        dataBuffer.append(ByteTools.bitToHex(weekStr));

        // When open is true, timerState enables the open time and timeCloseState the close time;
        // timeOpenState is not read on this path.
        if (open) {
            if ( timerState){
                // Times are colon-separated text: '07:30' sends intToHex(7) then intToHex(30), and
                // a value with no colon throws when times[1] is read.
                String times[] = timeOpen.split(":");
                dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[0])));
                dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[1])));

            }else {
                // Two FF bytes take the place of hour and minute when this time is off, so the
                // data length stays the same in every case.
                dataBuffer.append("FF");
                dataBuffer.append("FF");
            }
            if (timeCloseState){
                String times[] = timeClose.split(":");
                dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[0])));
                dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[1])));
            }else{
                dataBuffer.append("FF");
                dataBuffer.append("FF");
            }

        }else {
            // When open is false, timeOpenState enables the open time and timerState the close
            // time; timeCloseState is not read on this path.
            if (timeOpenState){
                String times[] = timeOpen.split(":");
                dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[0])));
                dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[1])));
            }else{
                dataBuffer.append("FF");
                dataBuffer.append("FF");
            }
            if (timerState){
                String times[] = timeClose.split(":");
                dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[0])));
                dataBuffer.append(ByteTools.intToHex(Integer.parseInt(times[1])));
            }else{
                dataBuffer.append("FF");
                dataBuffer.append("FF");
            }

        }
        CustomLog.v("OPEN_TIMER:"+timeOpenState+"   "+timeOpen+"    CLOSE_TIMER"+timeCloseState+"    "+timeClose);
        baseCmd.append(getIndex());
        baseCmd.append("0E");
        baseCmd.append("23");
        baseCmd.append(getMac());
        baseCmd.append(dataBuffer.toString());
        baseCmd.append(bytesToHexString(new byte[]{toCheckCode(baseCmd.toString())}));
        baseCmd.append(getEnd());
        CustomLog.v("TIMER_CMD:" + baseCmd.toString());
        return toByte(baseCmd.toString());
    }
}
