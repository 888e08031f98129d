package cn.dranoro.yuanyu.module.local.listener

/**
 * des:开关界面监听
 */
interface SwitchListener
{

    //绑定监听
    fun onBindListener(address:String, bindIndex:Int, bindAddress: String) {}

    //开关密码监听
    fun onPasswordListener(address:String, yes:Boolean,password:String){}

    //设备状态更新
    fun onSwitchStateListener(address:String, isNotify:Boolean, password: Boolean){}
    //在线状态
    fun onSwitchIotStateListener(address:String,iotState:Int){}

    //设备名称监听
    fun onSwitchNameListener(address:String){}
    //校验时间
    fun onSwitchTimerListener(address: String){}

    //更改联动设备
    fun onDeviceGroupListener(address: String,upIntentAddress:String,downIntentAddress:String,resource:String){}
    //更新微光
    fun onSwitchWaveListener(address:String,index:Int){}
}
