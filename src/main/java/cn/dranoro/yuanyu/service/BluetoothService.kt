/*
 * Runs BLE scanning as an Android service that other code reaches through a static instance or
 * through a binder. start either runs its callback at once when an instance exists, or stores the
 * callback and starts the service. onCreate then sets the instance, initialises BleManager,
 * registers the adapter-state receiver, configures a scan for one service UUID and fires the
 * stored callback. Adapter on/off broadcasts come in through onBleSwitchChange, and onDestroy or
 * closeServiceSelf stop scanning, close connections and clear the instance.
 */
package cn.dranoro.yuanyu.service

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import cn.dranoro.yuanyu.ble.BleUtils
import cn.dranoro.yuanyu.receiver.BleSwitchStateBroadcast

import com.clj.fastble.BleManager

import java.util.UUID

import org.jetbrains.anko.startService

class BluetoothService : Service(), BleSwitchStateBroadcast.OnBleSwitchChangeListener {
    companion object {
        const val DefaultScanType = 0
        const val NetWorkScanType = 1
        const val GatewayConfigurationType = 2

        /**
         * The callback runs right away only when the service already exists; otherwise it is kept
         * in the companion and fired at the end of onCreate, so it fires even when Bluetooth is
         * unsupported or off.
         */
        fun start(context: Context, started: () -> Unit = {}) {
            if (instance != null) {
                synchronized(this) { if (instance == null) instance = BluetoothService() }
                started()
                return
            }
            BluetoothService.started = started
            context.startService<BluetoothService>()
        }

        private var instance: BluetoothService? = null
        fun getInstance() = instance
        private var started: () -> Unit = {}
    }


    var mBinder = BluetoothBinder()
    //当前搜索蓝牙模式，取值见 DefaultScanType / NetWorkScanType / GatewayConfigurationType
    private var controlType = DefaultScanType
    fun getControlType() = controlType
    fun setControlType(type: Int) { controlType = type }
    val bleUtils by lazy { BleUtils() }
    var bleSwitchStateBroadcast: BleSwitchStateBroadcast? = null
    override fun onBleSwitchChange(changeCode: Int) {

        // STATE_ON restarts scanning and STATE_OFF calls isOpenAndopenBle to bring the adapter
        // back; other codes are ignored.
        when (changeCode) {
            BluetoothAdapter.STATE_ON -> bleUtils.scan()
            BluetoothAdapter.STATE_OFF -> bleUtils.isOpenAndopenBle(this)
        }
    }

    override fun onCreate() {
        instance = this
        BleManager.getInstance().init(application)
        bleSwitchStateBroadcast = BleSwitchStateBroadcast.registerReceiver(this, this)
        // Scanning starts only if BLE is supported and isOpenAndopenBle reports the adapter
        // usable; otherwise a later STATE_ON broadcast starts it through onBleSwitchChange.
        if (bleUtils.isSupportBle() && bleUtils.isOpenAndopenBle(this)) {
            bleUtils.setting(null, null, arrayOf(UUID.fromString("0000e3a0-0000-1000-8000-00805f9b34fb")), false, 3000)
            bleUtils.scan()
        }
        started()
    }

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    inner class BluetoothBinder : Binder() {
        fun getService(): BluetoothService {
            return this@BluetoothService
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bleUtils.cancelScan()
        bleUtils.closeAndClean()
        unregisterReceiver(bleSwitchStateBroadcast)
        instance = null
    }

    /**
     * Clears the instance before stopSelf, so getInstance returns null immediately, while the
     * receiver stays registered until onDestroy runs.
     */
    fun closeServiceSelf() {
        instance = null
        bleUtils.cancelScan()
        bleUtils.closeAndClean()
        stopSelf()
    }
}
