/*
 * Provisions a gateway onto the phone's current Wi-Fi network by running two paths at once: an
 * Esptouch task carrying SSID, BSSID and password, and a BLE exchange that sends an "SSID:" line,
 * then a "PASSWORD:" line once the device answers "SSID:OK". Both paths end in configurationOver,
 * where flags let only the first result count. On success the MAC is saved and the TCP client
 * reconnects. The client then polls for a PID with AT+REQ_PID. A "+PID=" reply opens the success
 * dialog, which stores a GatewayBean. A broadcast receiver keeps SSID and bSSID current. The
 * EventBus subscription, the receiver and the socket are released in onDestroyViewNext.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.Utils.SharedPreferencesUtils
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.ble.callback.BleLifeCallbackImpl
import cn.dranoro.yuanyu.ble.callback.BleWriteCallbackImplNotOperation
import cn.dranoro.yuanyu.entity.event.NotifyEvent
import cn.dranoro.yuanyu.entity.event.ScanEvent
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.module.gateway.tool.wifi.WifiAdmin
import cn.dranoro.yuanyu.remote.Constants
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.service.BluetoothService
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory
import cn.dranoro.yuanyu.tcp.ServerClientFactory
import cn.dranoro.yuanyu.tcp.SocketClientUtils
import cn.dranoro.yuanyu.tools.ByteTools
import cn.dranoro.yuanyu.tools.EsptouchAsyncTask4

import com.evnovio.kutil.log
import com.evnovio.kutil.view.LProgressDialog
import com.davemorrissey.labs.subscaleview.ImageSource
import com.espressif.iot.esptouch.IEsptouchListener
import com.espressif.iot.esptouch.IEsptouchResult
import com.espressif.iot.esptouch.util.ByteUtil

import java.nio.charset.Charset

import kotlinx.android.synthetic.main.activity_gateway_configuration.*
import kotlinx.android.synthetic.main.toolbar.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GatewayConfigurationActivity : BaseActivity<BasePresenter<*>>(), IEsptouchListener, Handler.Callback {

    /**
     * Network name shown and sent by both paths; while it is null the configure button only shows
     * a toast.
     */
    var SSID: String? = null

    /**
     * Colon-separated hex such as "aa:bb:cc:dd:ee:ff"; the colons are stripped before
     * hexString2Bytes turns it into six bytes for Esptouch.
     */
    var bSSID: String? = ""

    /**
     * Lets teardown unregister the receiver only after registerReceiver has run.
     */
    private var mReceiverRegistered: Boolean? = false

    /**
     * Rebuilt on each configure tap by initProgressDialog; dismissed by whichever result dialog
     * appears first.
     */
    internal var mProgressDialog: Dialog? = null

    /**
     * Captured when configure is tapped and sent later in the BLE "PASSWORD:" line after the
     * device answers "SSID:OK".
     */
    var wifiPassword = ""
    var isDisplayPassword = false

    private var successDialog: Dialog? = null

    private var failureDialog: Dialog? = null

    /**
     * The device count goes to Esptouch as the text "1"; broadcast is the flag byte 1.
     */
    val deviceCount = "1".toByteArray()

    val broadcast = byteArrayOf(1)

    /**
     * Holds the running task; a new tap cancels it and passes it to the replacement's constructor.
     */
    var mTask: EsptouchAsyncTask4? = null

    /**
     * True from a configure tap until a success or failure dialog shows; the BLE SSID write,
     * configurationOver and the handler's failure branch only act while it is set.
     */
    var isDoConfiguration = false

    /** Set by a run's first successful result, so that later results of the run are ignored. */
    var isConfigured = false

    /**
     * Uses this activity as its callback, so PID poll timeouts and TCP client messages both land
     * in handleMessage.
     */
    val handler by lazy {
        Handler(this)
    }

    /**
     * Counts PID poll timeouts in one run; reset on each tap and checked against 10 in
     * handleMessage.
     */
    var againSendGetPidNumber = 0

    /**
     * Message codes for the handler; both are handled in handleMessage next to the codes the TCP
     * client posts.
     */
    val NOT_FOUND_INFO = 13
    val WIFI_DISCONNECT = 8

    val gatewayService by lazy { GatewayServiceFactory.getGatewayServiceIntance(this) }

    /**
     * The "MAC_INFO" store; the MAC is written there after a successful run and read back when the
     * gateway is saved.
     */
    val sharedPreferencesUtils by lazy { SharedPreferencesUtils(this, "MAC_INFO", 0) }

    override fun getLayoutId(): Int {
        return R.layout.activity_gateway_configuration
    }

    override fun initView() {
        super.initView()
        ivLeft.setImageResource(R.mipmap.icon_back_dialog)
        ivRight.visibility = View.GONE
        ivGuide.setImage(ImageSource.asset("gateway_configuration.png"))

        // The name is looked up in order: the WifiAdmin name, the configuration's SSID, then its
        // BSSID, and finally WifiManager's connection info with quotes stripped, so "\"Home\""
        // becomes "Home".
        val wifiConfig = WifiAdmin.getWifiConfiguration(etPassword.context)
        if (wifiConfig != null) {
            SSID = WifiAdmin.getWifiName(wifiConfig)
            if (SSID.isNullOrEmpty()) {
                SSID = wifiConfig.SSID

                if (SSID.isNullOrEmpty()) {
                    SSID = wifiConfig.BSSID
                }
            }
            bSSID = wifiConfig.BSSID
        }
        if (SSID.isNullOrEmpty()) {
            val wifiManager = applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifiManager.connectionInfo
            SSID = info.ssid
            if (SSID != null && SSID!!.contains("\"")) {
                SSID = SSID!!.replace("\"", "")
            }
            bSSID = info.bssid
        }
        tvWifiName.text = SSID
        // Each tap flips between a visible-password and a masked input type and swaps the eye icon
        // to match.
        ivShowPassword.setOnClickListener {
            isDisplayPassword = !isDisplayPassword
            if (isDisplayPassword) {
                ivShowPassword.setImageResource(R.mipmap.icon_eye_closed)
                etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                ivShowPassword.setImageResource(R.mipmap.icon_eye)
                etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }

        registerBroadcastReceiver()

        tvDoConfiguration.setOnClickListener {
            wifiPassword = etPassword.text.toString()
            if (SSID == null) {
                ToastUtil.show(getString(R.string.toast_err28))
                return@setOnClickListener
            }
            // An empty password passes for an open network, but 1 to 7 characters are rejected, so
            // "abc" shows a toast and nothing starts.
            if (wifiPassword.isNotEmpty() && wifiPassword.length < 8) {
                ToastUtil.show(getString(R.string.toast_err29))
                return@setOnClickListener
            }
            val ssidBytes = ByteUtil.getBytesByString(SSID)
            val bssid = ByteTools.hexString2Bytes(bSSID.orEmpty().replace(":", ""))
            val password = ByteUtil.getBytesByString(wifiPassword)

            // Both flags reset per run so configurationOver accepts a fresh result.
            isDoConfiguration = true
            isConfigured = false
            againSendGetPidNumber = 0

            // The BLE path starts alongside Esptouch; its steps continue in the ScanEvent and
            // NotifyEvent handlers.
            initBle()

            BluetoothService.getInstance()?.bleUtils?.scan()

            initProgressDialog()
            mProgressDialog?.show()

            if (mTask != null) {
                mTask?.cancelEsptouch()
            }
            // The task's second callback value is passed as the MAC argument, so an Esptouch
            // success leads to the same save-and-reconnect step as BLE.
            mTask = EsptouchAsyncTask4(this, this, mTask) { success, pid -> configurationOver(success, pid) }
            mTask?.execute(ssidBytes, bssid, password, deviceCount, broadcast)
        }
    }

    override fun init() {
        super.init()
        // Paired with the unregister in onDestroyViewNext; the onEvent handlers receive events
        // only between the two.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        // Teardown stops BLE, drops the TCP listener and unregisters everything registered
        // earlier.
        BluetoothService.getInstance()?.closeServiceSelf()
        destroySocket()
        EventBus.getDefault().unregister(this)
        if (mReceiverRegistered == true) {
            unregisterReceiver(mReceiver)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notifyEvent: NotifyEvent) {
        // Events can arrive after destruction; handling them then would touch dismissed views.
        if (isDestroyed) {
            return
        }
        val bytes = notifyEvent.data
        val receivedMsg = String(bytes)
        log(this, receivedMsg)
        // Each reply steps the BLE dialogue: "SSID:OK" sends the password, "OK:" carries the MAC,
        // and "ERROR" ends the run as a failure.
        if (receivedMsg.startsWith("SSID:OK")) {
            BluetoothService.getInstance()?.bleUtils?.write(notifyEvent.bleDevice, "0000eefa-cf3a-11e1-9ab4-0002a5d5c51b", "0100eefa-cf3a-11e1-9ab4-0002a5d5c51b", ("PASSWORD:" + wifiPassword + "\r\n").toByteArray(Charset.forName("UTF-8")), BleWriteCallbackImplNotOperation())
        } else if (receivedMsg.startsWith("OK:")) {
            // Takes the text after the first colon and drops the last two characters, so
            // "OK:AABBCC\r\n" (length 11, colon at 2) becomes substring(3, 9) = "AABBCC".
            val mac = receivedMsg.substring(receivedMsg.indexOf(":") + 1, receivedMsg.length - 2)
            log(this, "MAC" + mac)
            BluetoothService.getInstance()?.bleUtils?.cancelScan()
            configurationOver(true, mac)
        } else if (receivedMsg.startsWith("ERROR")) {
            configurationOver(false, null)
            BluetoothService.getInstance()?.bleUtils?.cancelScan()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(scanEvent: ScanEvent) {
        if (isDestroyed) {
            return
        }
        // Once notifications are on, the SSID line is written, but only while a run is active, so
        // a stray connection between runs sends nothing.
        if (scanEvent.bleType == BleLifeCallbackImpl.NOTIFY_SUCCESS) {
            if (!isDoConfiguration) {
                return
            }
            BluetoothService.getInstance()?.bleUtils?.write(scanEvent.device, "0000eefa-cf3a-11e1-9ab4-0002a5d5c51b", "0100eefa-cf3a-11e1-9ab4-0002a5d5c51b", ("SSID:" + SSID + "\r\n").toByteArray(Charset.forName("UTF-8")), BleWriteCallbackImplNotOperation())
        }
    }

    /**
     * Keeps the shown network current while the screen is open; a change during a run alters what
     * later taps send.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            when (action) {
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> { // 网络状态变化的广播
                    // Prefers the WifiInfo carried in the broadcast and falls back to asking
                    // WifiManager.
                    val wifiInfo: WifiInfo? = if (intent.hasExtra(WifiManager.EXTRA_WIFI_INFO)) {
                        intent.getParcelableExtra(
                            WifiManager.EXTRA_WIFI_INFO
                        )
                    } else {
                        wifiManager.connectionInfo
                    }
                    onWifiChanged(wifiInfo)
                }
                // A location switch change re-reads the connection, so the name can appear once
                // location is on.
                LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    onWifiChanged(wifiManager.connectionInfo)
                }
            }
        }
    }

    /**
     * A null info, networkId -1 or the unknown-SSID constant only changes the label; SSID keeps
     * its previous value, so a later tap still uses the last known network.
     */
    private fun onWifiChanged(info: WifiInfo?) {
        if (info == null
            || info.networkId == -1
            || WifiManager.UNKNOWN_SSID == info.ssid
        ) {
            tvWifiName!!.text = "unKnow-Wifi"
            //判断版本
            if (isSDKAtLeastP) {
                // pie or later
               checkLocation()
            }
        } else {
            // Quotes are stripped here as in initView, so both sources give the same bare name.
            SSID = info.ssid?.replace("\"", "")
            tvWifiName!!.text = SSID
            bSSID = info.bssid
        }
    }

    private val isSDKAtLeastP: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * Location provider changes are only listened for on Pie or later, matching where
     * onWifiChanged calls checkLocation.
     */
    private fun registerBroadcastReceiver() { // 添加wifi状态监听
        val filter = IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        if (isSDKAtLeastP) {
            // 添加定位开关的广播监听
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        }
        registerReceiver(mReceiver, filter)
        mReceiverRegistered = true
    }

    /**
     * 检查定位服务是否开启
     */
    private fun checkLocation() {
        // Shows the toast only when both the GPS and network providers are off; either one being
        // on returns silently.
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var locationGPS = false
        var locationNetwork = false
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationGPS = true
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationNetwork = true
        }
        if (locationGPS || locationNetwork) {
            return
        }
        ToastUtil.show(getString(R.string.location_disable_message))
    }

    /**
     * The type and settings are applied inside the start callback, so they run once the service
     * instance exists.
     */
    internal fun initBle() {
        BluetoothService.start(applicationContext) {
            BluetoothService.getInstance()?.setControlType(BluetoothService.GatewayConfigurationType)
            BluetoothService.getInstance()?.bleUtils?.setting(null, null, null, false, -1)
        }
    }

    /**
     * Cancelling the dialog stops the task and reports a failure; configurationOver's guard makes
     * this a no-op once a result has already been handled.
     */
    fun initProgressDialog() {
        mProgressDialog = LProgressDialog(this, {
            mTask?.cancelConfiguration()
            configurationOver(false, null)
        },
            R.layout.dialog_progress_ios, R.style.progress_dialog)
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val tvLoadingMsg = mProgressDialog?.findViewById<TextView>(R.id.tvLoadingMsg)
        tvLoadingMsg?.text = getString(R.string.doConfigurationing)
    }

    internal fun configurationOver(isSuccess: Boolean, mac: String?) {
        // Both the Esptouch task and the BLE path call this, and the progress dialog's cancel
        // handler does too. The flags let only the first result take effect: the failure dialog
        // clears isDoConfiguration, a success sets isConfigured.
        if (!isDoConfiguration || isConfigured) {
            return
        }
        BluetoothService.getInstance()?.bleUtils?.cancelScan()
        // The run's Bluetooth ends here; left running, it would reconnect to the gateway when the
        // gateway hangs up, and that link would keep the next run's scan from finding it.
        BluetoothService.getInstance()?.closeServiceSelf()
        // An Esptouch success without a MAC counts as a failure.
        if (isSuccess && mac != null) {
            isConfigured = true
            // After two seconds, unless the screen is gone, the MAC is stored and the TCP client
            // reconnected; isConfigured already blocks later results in the meantime.
            handler.postDelayed({
                if (this@GatewayConfigurationActivity.isDestroyed) {
                    return@postDelayed
                }
                sharedPreferencesUtils.saveInfoToNative("MAC_INFO_VALUE", mac)
                refreshSocket()
            }, 2000)
        } else {
            showFailureDialog()
        }
    }

    /**
     * Clearing isDoConfiguration makes later failures from either path return early. The dialog
     * can't be cancelled. The gateway is only saved when the back icon is tapped, using the stored
     * MAC, the given pid and the password "0000".
     */
    internal fun showSucceseDialog(pid: String) {
        isDoConfiguration = false
        mProgressDialog?.dismiss()
        successDialog = Dialog(this, R.style.Custom_Dialog)
        successDialog?.setContentView(R.layout.dialog_configuration_success)
        successDialog?.setCancelable(false)
        successDialog?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            val gatewayBean = GatewayBean()
            gatewayBean.gname = getString(R.string.gatewayDevice)
            gatewayBean.gmac = sharedPreferencesUtils.getNativeInfo("MAC_INFO_VALUE", "")
            log(this, "mac=" + gatewayBean.gmac)
            gatewayBean.pid = pid
            gatewayBean.dcbpassword = "0000"
            gatewayService.add(gatewayBean)
            successDialog?.dismiss()
            setResult(RESULT_OK)
            finish()
        }
        successDialog?.show()
    }

    /**
     * Clearing isDoConfiguration makes later configurationOver calls and handler errors return
     * early, so only one failure dialog shows per run.
     */
    internal fun showFailureDialog() {
        isDoConfiguration = false
        mProgressDialog?.dismiss()
        failureDialog = Dialog(this, R.style.Custom_Dialog)
        failureDialog?.setContentView(R.layout.dialog_configuration_failure)
        failureDialog?.setCancelable(true)
        failureDialog?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            failureDialog?.dismiss()
        }
        failureDialog?.show()
    }

    /**
     * The handler and listener are set before close(true) and connect(), so the new connection's
     * messages and data reach this screen.
     */
    private fun refreshSocket() {
        ServerClientFactory.getInstance().tcpHandler = handler
        ServerClientFactory.getInstance().setReceiveDataListener(tcpReceiveDataListener)
        ServerClientFactory.getInstance().close(true)
        ServerClientFactory.getInstance().connect()
    }

    /**
     * The listener is removed before close(false) so nothing is delivered to a destroyed activity.
     */
    private fun destroySocket() {
        ServerClientFactory.getInstance().removeReceiveDataListener(tcpReceiveDataListener)
        ServerClientFactory.getInstance().close(false)
    }

    /**
     * Filled by a "+PID=" reply; while it is empty, each NOT_FOUND_INFO timeout polls again.
     */
    private var pid = ""

    /**
     * Data may arrive off the main thread; the work is posted with runOnUiThread because it
     * updates dialogs.
     */
    internal var tcpReceiveDataListener: SocketClientUtils.TCPReceiveDataListener = object : SocketClientUtils.TCPReceiveDataListener {
        override fun receive(receiveData: String?) {
            if (receiveData == null) {
                return
            }
            runOnUiThread {
                if (receiveData.startsWith("IP")) {
                    val port =
                        cn.dranoro.yuanyu.Utils.TextUtils.removeSymbol(receiveData.substring(receiveData.indexOf("PORT") + 4))
                    Log.i("PORT", port)
                    //判断port值与原port值是否相等，相等表示没重连，就取Pid，否则重连
                    if (port != Constants.socketInfo[1]) {
                        Constants.socketInfo[1] = port
                        ServerClientFactory.getInstance().close(true)
                        ServerClientFactory.getInstance().connect()
                    } else {

                        sendGetPidMessage()
                    }
                }
                // "+PID=1234" yields "1234" via substring(5).
                if (receiveData.startsWith("+PID=")) {
                    pid = receiveData.substring(5)
                    log(this, pid)
                    showSucceseDialog(pid)
                } else if (receiveData.startsWith("ERR=_ACCESS=")) {
                    showFailureDialog()
                } else if (receiveData.startsWith("WIFI_DISCONNECT")) {
                    handler.sendEmptyMessage(WIFI_DISCONNECT)
                }
            }
        }

        override fun connected() {

        }

        override fun disconnect() {

        }

        override fun unconnect() {

        }
    }

    /**
     * 处理消息
     */
    override fun handleMessage(msg: Message): Boolean {
        // Returning false leaves the message for any further handling; after destruction nothing
        // is done.
        if (isDestroyed) {
            return false
        }
        when (msg.what) {
            NOT_FOUND_INFO -> {
                // Each timeout with no PID increments the counter and resends while it stays under
                // 10. With the first request that makes ten sends, and the tenth timeout shows the
                // failure dialog.
                if (TextUtils.isEmpty(pid)) {
                    if (++againSendGetPidNumber < 10) {
                        sendGetPidMessage()
                    } else {
                        showFailureDialog()
                    }
                }

            }
            // The relay reports the gateway offline, or the link to the relay fails.
            WIFI_DISCONNECT, 0, 1, 5 -> if (isDoConfiguration) showFailureDialog()
        }
        return false
    }

    fun sendGetPidMessage() {
        // The checkbox chooses "01" or "00". Removing pending timeouts keeps one NOT_FOUND_INFO
        // queued, so repeated "IP" lines don't stack retries.
        BaseSendCommand.sendCommand("AT+REQ_PID=" + if (cbDefalt!!.isChecked) "01" else "00", null)
        handler.removeMessages(NOT_FOUND_INFO)
        val msg = Message.obtain()
        msg.what = NOT_FOUND_INFO

        handler.sendMessageDelayed(msg, 1000)
    }


    /**
     * No presenter is used; all logic lives in the activity.
     */
    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    /**
     * Individual results are not handled here; the run's outcome reaches configurationOver through
     * the lambda given to EsptouchAsyncTask4.
     */
    override fun onEsptouchResultAdded(result: IEsptouchResult) {
    }
}
