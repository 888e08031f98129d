/*
 * Forwards Bluetooth adapter on/off state changes to a listener. registerReceiver builds a filter
 * for BluetoothAdapter.ACTION_STATE_CHANGED, registers a new receiver on the given context and
 * returns it so the caller can unregister it later. onReceive passes the new EXTRA_STATE value to
 * the listener, and only for that action.
 */
package cn.dranoro.yuanyu.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 蓝牙开关状态广播
 */
class BleSwitchStateBroadcast(internal var onBleSwitchChangeListener: BleSwitchStateBroadcast.OnBleSwitchChangeListener) : BroadcastReceiver() {

    /**
     * 接口回调
     */
    interface OnBleSwitchChangeListener {
        /**
         * 蓝牙开关状态发生改变
         * @param changeCode
         * 参数为新的状态，取值集合如下：
         * BluetoothAdapter.STATE_ON
         * BluetoothAdapter.STATE_TURNING_ON
         * BluetoothAdapter.STATE_OFF
         * BluetoothAdapter.STATE_TURNING_OFF
         */
        fun onBleSwitchChange(changeCode: Int)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action: String?
        assert(intent.action != null)
        action = intent.action

        if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // If the extra is missing the value is 0, which matches none of the STATE_ constants
            // listed on the listener. Those constants run from 10 to 13.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)

            onBleSwitchChangeListener.onBleSwitchChange(state)
        }

    }

    companion object {
        /**
         * The receiver stays registered until the caller passes the returned instance to
         * unregisterReceiver on the same context.
         */
        fun registerReceiver(context: Context, onBleSwitchChangeListener: BleSwitchStateBroadcast.OnBleSwitchChangeListener):BleSwitchStateBroadcast{
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            val broadcastReceiver = BleSwitchStateBroadcast(onBleSwitchChangeListener)
            context.registerReceiver(broadcastReceiver,filter)
            return broadcastReceiver
        }
    }
}
