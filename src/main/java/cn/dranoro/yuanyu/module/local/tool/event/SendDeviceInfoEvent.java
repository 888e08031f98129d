/*
 * Mutable one-flag event. setSend can change the flag after construction.
 */
package cn.dranoro.yuanyu.module.local.tool.event;

public class SendDeviceInfoEvent {

    private boolean isSend;

    public SendDeviceInfoEvent(boolean isSend) {
        this.isSend = isSend;
    }

    public void setSend(boolean sendState){
        isSend = sendState;
    }
    public boolean isSend(){
        return isSend;
    }
}
