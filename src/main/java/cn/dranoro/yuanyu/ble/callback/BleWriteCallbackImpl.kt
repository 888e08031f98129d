/*
 * Drives the command queue BluetoothManager.writeQueue, whose head entry is the command in flight.
 * Each write result, success or failure, removes that head and writes the next one to the default
 * service and characteristic, passing this same callback along, so the chain runs until the queue
 * is empty.
 */
package cn.dranoro.yuanyu.ble.callback

import android.util.Log

import cn.dranoro.yuanyu.service.BluetoothService
import cn.dranoro.yuanyu.tcp.BluetoothManager

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil

class BleWriteCallbackImpl(var bleDevice: BleDevice) : BleWriteCallback() {
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
        queueWrite()
        Log.i("WriteCallBackImpl","数据发送成功${bleDevice.name}:${HexUtil.formatHexString(justWrite)}")
    }

    override fun onWriteFailure(exception: BleException) {
        // A failed command is removed just like a successful one, so it is not resent.
        queueWrite()
        Log.i("WriteCallBackImpl","${bleDevice.name}:数据发送失败")
    }

    private fun queueWrite(){
        if(!BluetoothManager.writeQueue.isEmpty()){
            BluetoothManager.writeQueue.remove()
        }
        if(!BluetoothManager.writeQueue.isEmpty()){
            BluetoothService.getInstance()?.let {
                it.bleUtils.let { bleUtils ->
                    val data = BluetoothManager.writeQueue.element().toCmdByte(true)
                    bleUtils.write(
                            bleDevice,
                            "0000e3a0-0000-1000-8000-00805f9b34fb",
                            "0000e3a1-0000-1000-8000-00805f9b34fb",
                            data,
                            this)
                }
            }
        }
    }
}
