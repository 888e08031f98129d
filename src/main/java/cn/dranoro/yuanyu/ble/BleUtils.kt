/*
 * Wraps FastBle's BleManager singleton to check and enable Bluetooth, set scan rules, scan,
 * connect, write, turn on notifications and disconnect. Scan, connection and notification events
 * go to mBleLifeCallback, except notify success, which is posted on EventBus. Connected devices
 * are tracked in the shared connectedBleList: connect callbacks add to it and remove from it by
 * MAC, and write() checks it before sending. setting() must run before scan() for its rules to
 * apply, and write() does nothing until a connect has succeeded.
 */
package cn.dranoro.yuanyu.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.ble.callback.BleLifeCallback
import cn.dranoro.yuanyu.ble.callback.BleLifeCallbackImpl
import cn.dranoro.yuanyu.entity.BleDeviceBean
import cn.dranoro.yuanyu.entity.event.ScanEvent
import cn.dranoro.yuanyu.service.BluetoothService

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleRssiCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig

import java.util.ArrayList
import java.util.UUID

import org.greenrobot.eventbus.EventBus


class BleUtils {
    /**
     * Set only when cancelScan() stops a running scan, and cleared after onScanComplete has been
     * told of it.
     */
    var isCancelScan = false
    /**
     * True from connect() until that connection's fail, success or disconnect callback fires.
     */
    var isConnecting = false
    /**
     * Holds the GATT of the most recent successful connection, so with several devices it is
     * overwritten each time.
     */
    var mGatt: BluetoothGatt? = null
    private val TAG = "BleUtils"
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    private val threadHandler = Handler(Looper.getMainLooper()) //当前线程的handler（主线程）
    private var heartThread: Thread? = null

    /**
     * 是否支持ble
     *
     * @return
     */
    fun isSupportBle(): Boolean {
        return BleManager.getInstance().isSupportBle
    }
    /**
     * Returns false right after firing the system enable request, because the user's answer
     * arrives later and callers must check again. NEW_TASK lets a non-Activity context start the
     * request.
     */
    fun isOpenAndopenBle(context: Context): Boolean {
        //去开启蓝牙。
        if (!BleManager.getInstance().isBlueEnable) {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            return false
        }
        return true
    }

    /**
     * 配置扫描规则
     */
    fun setting(names: Array<String>?, mac: String?, uuids: Array<UUID?>?,
                isAuto: Boolean, timeOutMS: Int) {
        // The names parameter is never passed to the builder. A null uuids or mac leaves that
        // filter unset, and the rule is stored in BleManager for the next scan.
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setServiceUuids(uuids)      // 只扫描指定的服务的设备，可选
            .setDeviceMac(mac)            // 只扫描指定mac的设备，可选
            .setAutoConnect(isAuto)      // 连接时的autoConnect参数，可选
            .setScanTimeOut(timeOutMS)              // 扫描超时时间，可选
            .build()

        BleManager.getInstance().initScanRule(scanRuleConfig)
    }

    /**
     * 扫描
     */
    fun scan() {
        // Starts a scan only when none is running and Bluetooth is on. Otherwise the call returns
        // silently with no callback.
        if (BleManager.getInstance().scanSate == BleScanState.STATE_IDLE &&
            BleManager.getInstance().isBlueEnable)
            BleManager.getInstance().scan(object : BleScanCallback() {
                override fun onScanStarted(success: Boolean) {
                    mBleLifeCallback.onStartScan()
                }
                override fun onScanning(result: BleDevice) {
                    mBleLifeCallback.onScanning(result)
                }
                override fun onScanFinished(scanResultList: List<BleDevice>) {
                    // The flag tells the callback whether the scan ended by cancelScan() or ran
                    // its course. It is reset so the next scan reports a normal finish unless it
                    // is cancelled too.
                    mBleLifeCallback.onScanComplete(scanResultList,isCancelScan)
                    isCancelScan = false
                }
            })
    }

    //取消扫描，并标记为主动取消（扫描结束回调中会带上该标记）
    fun cancelScan() {
        scanDeviceInfoList.clear()
        // The cancelled flag is set only when a scan was actually running, so cancelling while
        // idle leaves the next finish reported as normal.
        if (BleManager.getInstance().scanSate != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan()
            isCancelScan = true
        }
    }
    //连接
    fun connect(scanResultMac: String) {
        isConnecting = true
        BleManager.getInstance().connect(scanResultMac, object : BleGattCallback() {
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
                /**连接失败*/
                Log.i(TAG, "onConnectFail: 连接失败$exception")
                // Drops any entry for this MAC so a failed attempt leaves no stale device in the
                // connected list.
                BleTools.removeBleDeviceBean(scanResultMac, connectedBleList)
                isConnecting = false
                mBleLifeCallback.onConnectFail(bleDevice)
            }
            override fun onStartConnect() {
                /**开始连接回调*/
                Log.i(TAG, "onStartConnect: 开始连接")
            }
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                /**连接成功*/
                //将连接的设备加入list
                Log.i(TAG, "onConnectSuccess: 连接成功,fastBle已经打开服务")
                // The list gains an entry only here, which is what later lets write() send.
                connectedBleList.add(BleDeviceBean(bleDevice))
                isConnecting = false
                mGatt = gatt
                // FastBle has already discovered services when it reports success, so the
                // lifecycle callback's services-discovered step is triggered right here.
                mBleLifeCallback.onServicesDiscovered(bleDevice)
            }
            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                /**断开连接*/
                Log.i(TAG, "onDisConnected: 断开连接")
                isConnecting = false
                // Removal uses the device's own MAC, whether the disconnect was requested or not.
                BleTools.removeBleDeviceBean(device.mac, connectedBleList)
                mBleLifeCallback.onDisConnected(device)
            }
        })
    }

    //获取ble的rssi信号值
    fun readRSSI(bleDevice: BleDevice, callback: BleRssiCallback) {
        BleManager.getInstance().readRssi(bleDevice, callback)
    }

    fun write(bleDevice: BleDevice?, uuid_service: String, uuid_write: String, data: ByteArray,
              callbackImpl: BleWriteCallback) {
        // With no connected device the write is skipped and callbackImpl is never called.
        if (connectedBleList.size == 0) {
            return
        }
        // The two true flags and 3000 are FastBle's split, send-next-after-success and
        // inter-packet interval (ms) arguments, so long data goes out in packets.
        BleManager.getInstance().write(
            bleDevice, uuid_service, uuid_write, data, true, true, 3000, callbackImpl)
    }

    //设置notify
    fun setNotifyCharacteristic(bleDevice: BleDevice, serviceUUID: String, notifyUUID: String) {
        BleManager.getInstance().notify(
            bleDevice,
            serviceUUID,
            notifyUUID,
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    // Posts a ScanEvent with DefaultScanType and NOTIFY_SUCCESS once notifications
                    // are enabled for this device.
                    EventBus.getDefault().post(ScanEvent(
                        BluetoothService.DefaultScanType,
                        BleLifeCallbackImpl.NOTIFY_SUCCESS,bleDevice)
                    )
                }
                override fun onNotifyFailure(exception: BleException) {
                    // Failure is only logged. Neither the lifecycle callback nor EventBus hears of
                    // it.
                    Log.e(TAG, "notify过程中失败: $exception")
                }
                override fun onCharacteristicChanged(data: ByteArray) {
                    Log.i(TAG, "notify的设备 十六进制内容为：" + ByteUtils.formatHexStringList(data).joinToString())
                    // Raw notification bytes are passed on unparsed together with the device they
                    // came from.
                    mBleLifeCallback.onGetNotifyDataChanged(bleDevice, data)
                }
            }
        )
    }

    //重新扫描
    fun againScan() {
        // cancelScan() clears the scanned list and flags any running scan as cancelled before
        // scan() tries to start a new one.
        cancelScan()
        scan()
    }
    //断开指定设备
    fun closeConnect(device: BleDevice) {
        // connectedBleList is not touched here. The entry goes away when onDisConnected fires for
        // this device.
        BleManager.getInstance().disconnect(device)
    }
    //断开所有设备
    fun closeAllConnect() {
        BleManager.getInstance().disconnectAllDevice()
        // The list is cleared directly rather than waiting for each device's onDisConnected.
        connectedBleList.clear()
    }

    //关闭设备连接
    fun closeAndClean() {
        connectedBleList.clear()
        scanDeviceInfoList.clear()
        // Devices are disconnected before destroy() tears down the manager.
        BleManager.getInstance().disconnectAllDevice()
        BleManager.getInstance().destroy()
    }

    /**
     * 判断runnable是否工作在主线程，可以通过Looper.myLooper() == Looper.getMainLooper();
     */
    internal fun runOnMainThread(runnable: Runnable) {
        // Runs the runnable inline when already on the main thread. Otherwise it is queued on
        // threadHandler.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run()
        } else
            threadHandler.post(runnable)//Handler实例化时对应的线程是主线程
    }
    /**
     * 每秒计数一次，超过5次就断开该设备的连接
     * @param device
     */
    private fun startHeartDisconnect(device: BleDevice) {
        if (heartThread == null) {
            val timer = Runnable {
                while (BleTools.findBleDevice(device.mac, connectedBleList) != null) {
                    try {
                        Thread.sleep(1000)
                    } catch (e1: InterruptedException) {
                        e1.printStackTrace()
                    }
                    val btleDeviceBean = BleTools.findBleDevice(device.getMac(), connectedBleList)
                    if (btleDeviceBean != null) {
                        btleDeviceBean.disconnectTime++
                        if (btleDeviceBean.disconnectTime > 5) {
                            //断开连接
                            if (BleManager.getInstance().multipleBluetoothController != null) {
                                threadHandler.postDelayed({
                                    runOnMainThread { closeConnect(device) }
                                }, 2000)
                            }
                            heartThread = null
                        }
                    }
                }
                heartThread = null
            }
            heartThread = Thread(timer)
            heartThread!!.start()
        }
    }

    fun setDescriptorWrite(bleDevice: BleDevice) {
    }

    /**
     * Kept in the companion, so every BleUtils instance shares the same scanned and connected
     * lists.
     */
    companion object {
        //扫描到设备的集合
        val scanDeviceInfoList = ArrayList<BleDevice>()
        //所有连接设备的集合
        val connectedBleList = ArrayList<BleDeviceBean>()
    }

    /**
     * Replaceable receiver for every scan, connect and notify-data event above. The default
     * implementation gets this instance.
     */
    var mBleLifeCallback: BleLifeCallback = BleLifeCallbackImpl(this)
}
