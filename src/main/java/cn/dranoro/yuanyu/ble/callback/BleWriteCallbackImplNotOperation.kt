/*
 * Accepts write results without queueing or retrying: a success is logged and a failure is
 * ignored.
 */
package cn.dranoro.yuanyu.ble.callback

import android.util.Log

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException

/***************************************************************
 * 发送数据回调空实现
 **************************************************************/
class BleWriteCallbackImplNotOperation : BleWriteCallback() {
    /**
     * Logs a fixed message without the device or the written bytes.
     */
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
        Log.i("WriteCallBackImpl","数据发送成功")
    }

    override fun onWriteFailure(exception: BleException) {

    }
}
