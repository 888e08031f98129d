/*
 * Runs a Bluetooth LE scan that either adds a nearby switch to the network of the device given by
 * the intent's "address" extra, or removes that network, depending on the boolean "type" extra.
 * initView picks the mode, loads the signal-strength threshold, registers for EventBus scan events
 * and switch callbacks, and starts scanning. onEvent filters each scan result by its scan-record
 * bytes and its RSSI, then either sends a GroupPackage and arms a 30-second timeout on
 * mScannHandler, or opens a confirmation dialog. The device later reports through
 * onSwitchIotStateListener, which cancels the timeout and posts a result message that
 * handleMessage turns into finishing the screen or offering a rescan.
 */
package cn.dranoro.yuanyu.module.local.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.ble.callback.BleLifeCallbackImpl
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.entity.ScannDeviceBean
import cn.dranoro.yuanyu.entity.event.ScanEvent
import cn.dranoro.yuanyu.module.local.listener.SwitchListener
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.service.BluetoothService
import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tcp.packet.GroupPackage
import cn.dranoro.yuanyu.tcp.packet.UpdateCurrentTime
import cn.dranoro.yuanyu.tools.ByteTools
import cn.dranoro.yuanyu.tools.UserData

import com.evnovio.kutil.view.LProgressDialog

import java.util.UUID

import kotlinx.android.synthetic.main.activity_switch_group.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SwitchGroupActivity: BaseActivity<BasePresenter<*>>(), SwitchListener, Handler.Callback {

    override fun onSwitchWaveListener(address: String, index: Int) {
        super.onSwitchWaveListener(address, index)
    }

    override fun onSwitchStateListener(address: String, isNotify: Boolean, password: Boolean) {

    }

    /**
     * Only reports from the target device count. Any state other than 1 is treated as failure. The
     * result is not shown at once: it is posted as a netWorkRqeust message with the state in arg1,
     * so handleMessage acts one second later.
     */
    override fun onSwitchIotStateListener(address: String, iotState: Int) {
        if (deviceAddr != address) {
            return
        }
        //关闭 mScannHandler 超时处理
        if (mScannHandler.hasMessages(netWorkTimeOut)) {
            mScannHandler.removeMessages(netWorkTimeOut)
        }
        if(iotState == 1) {
            //成功后下发当前时间
            val ts = UpdateCurrentTime()
            ts.password = UserData.getDevicesPassword(tScannDeviceBean.address)
            ts.mac = tScannDeviceBean.address
            BluetoothManager.sendPacket(ts)
            Log.i(TAG,"SwitchGroupActivity 发送数据包....")

            val devAddress = tScannDeviceBean.address
            BluetoothManager.contrastCode("A7",1,devAddress)
        }
        val msg = Message()
        msg.arg1 = iotState
        msg.what = netWorkRqeust
        mScannHandler.sendMessageDelayed(msg,1000)
    }

    override fun onPasswordListener(address: String, yes: Boolean, password: String) {

    }

    override fun onSwitchNameListener(address: String) {
    }

    override fun onBindListener(address: String, bindIndex: Int, bindAddress: String) {

    }

    override fun onDeviceGroupListener(address: String, upIntentAddress: String, downIntentAddress: String, resource: String) {

    }

    override fun onSwitchTimerListener(address: String) {

    }

    /**
     * Threshold table indexed by the slider position 0..11: entry i is -25 - i. For example, index
     * 5 gives -30, so only scan results with RSSI above -30 are accepted.
     */
    private val mSeekBarVat = intArrayOf(-25, -26, -27, -28, -29, -30, -31, -32, -33,
            -34, -35, -36)

    /**
     * true means join mode (add a switch to the network); false means remove mode. It is read from
     * the "type" extra and also selects the layout and the progress text.
     */
    internal var bindOrUnBind = false

    /**
     * The current RSSI threshold, always taken from mSeekBarVat by index.
     */
    private var mBtRssiVal: Int = 0
    private var seekVat: Int = 0
    /**
     * The last slider position. It is written to UserData only when the user releases the slider.
     */
    var mProgress = 0

    val TAG = "SwitchGroup"

    override fun getLayoutId() = R.layout.activity_switch_group

    override fun initPresenter(): BasePresenter<*>? = null

    /**
     * Address of the device whose network is being changed. It comes from the required "address"
     * extra; initView throws if that extra is missing.
     */
    internal var deviceAddr = ""

    private var mCurrentLocalSwitchBean: LocalSwitchBean? = null

    /**
     * Holds the most recently accepted scan result. Each accepted result overwrites it, and later
     * steps (packets, the saved IoT address) read it.
     */
    val tScannDeviceBean by lazy {
        ScannDeviceBean()
    }

    val mProgressDialog by lazy {
        LProgressDialog(this, {
        }, R.layout.dialog_progress_ios, R.style.progress_dialog)
    }

    /**
     * Built on the thread that constructs the activity and dispatches to handleMessage. It carries
     * both the delayed result message and the timeout message.
     */
    val mScannHandler = Handler(this)

    val netWorkRqeust = 3

    val netWorkTimeOut = 4

    /**
     * eventbus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(scanEvent: ScanEvent) {
        // Events are ignored after destruction, or when the Bluetooth service has been switched to
        // another control type by other code.
        if (isDestroyed || BluetoothService.getInstance()?.getControlType() != BluetoothService.NetWorkScanType) {
            return
        }
        when (scanEvent.bleType) {
            // 扫描回调
            BleLifeCallbackImpl.SCANNING -> {
                if (scanEvent.msg == BluetoothService.NetWorkScanType) {
                    val scanResultBean = scanEvent.device
                    scanResultBean?.let {
                        // Bytes 5 and 6 of the scan record, as hex, must equal the fixed marker,
                        // or the result is skipped. Byte 7 is kept below as the broad-make value.
                        // The scan record is assumed non-null and at least 8 bytes long.
                        val declar = ByteTools.bytesToHex(byteArrayOf(scanResultBean.scanRecord!![5], scanResultBean.scanRecord!![6]))
                        if (declar != "6899") {
                            return@let
                        }

                        // The comparison is strict. With a threshold of -30, a result at -30 is
                        // ignored and one at -28 passes.
                        if (scanResultBean.rssi > mBtRssiVal) {

                            tScannDeviceBean.setAddress(scanResultBean.mac)
                            tScannDeviceBean.setBroadMake(scanResultBean.scanRecord!![7].toInt())
                            tScannDeviceBean.setRssi(scanResultBean.rssi)

                            var unknowIsTargetSwitch: LocalSwitchBean? = null
                            if(bindOrUnBind) {
                                var isUnknowSwibth = false
                                // In join mode a candidate needs a low nibble of 3 in broad make;
                                // for example, 0x13 qualifies and 0x12 does not. It is then ruled
                                // out if it already appears in the connected device's switch list
                                // or is the target device itself.
                                if ((tScannDeviceBean.getBroadMake() and 0x0f) == 0x03) {
                                    isUnknowSwibth = true
                                }
                                // 已在本地开关列表中的开关不再组网
                                val deviceBean = PublicResource.getConnectedDeviceBean()
                                deviceBean?.let {
                                    val switcha = deviceBean.switchaList
                                    switcha?.let {

                                        for (bean in switcha) {
                                            if (bean.macAddress == tScannDeviceBean.getAddress()) {
                                                unknowIsTargetSwitch = bean
                                                break
                                            }
                                        }

                                        if (unknowIsTargetSwitch != null) {
                                            isUnknowSwibth = false
                                        }

                                    }
                                }

                                if (tScannDeviceBean.getAddress() == deviceAddr) {
                                    isUnknowSwibth = false
                                }

                                // A new candidate stops the scan, plays the default notification
                                // sound, and sends the join packet. The packet is addressed to the
                                // target device, names the scanned switch as the member to add,
                                // and carries the current connection address as the source.
                                if (isUnknowSwibth) {
                                    if (!mProgressDialog.isShowing()) {
                                        mProgressDialog.show()
                                    }

                                    stopScan()

                                    //播放提示音
                                    val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                                    val r = RingtoneManager.getRingtone(getApplicationContext(), notification)
                                    r.play()

                                    tvGroupState.setText(R.string.switch_5)

                                    val packet = GroupPackage()
                                    packet.setMac(deviceAddr)
                                    packet.setPassword(UserData.getDevicesPassword(deviceAddr))
                                    packet.setGroupMac(tScannDeviceBean.getAddress())
                                    packet.setSrcMac(UserData.getCurrentConnectionDevicesAddress())
                                    BluetoothManager.sendPacket(packet)
                                    Log.i(TAG,"组网发送数据包...")

                                    progressBar.visibility = View.VISIBLE

                                    // If no IoT state report arrives within 30 seconds,
                                    // handleMessage shows the timeout state and offers a rescan.
                                    mScannHandler.sendEmptyMessageDelayed(netWorkTimeOut,30000)

                                } else {
                                    // Any other strong-enough result ends the scan with a failure
                                    // dialog; the scan does not keep looking for another switch.
                                    stopScan()
                                    //显示重新绑定对话框
                                    showAgainScanDialog(true)
                                    tvGroupState.setText(R.string.switch_7)
                                    tvGroupState.setTextColor(Color.RED)

                                }

                            } else { //*****************解绑
                                // *******************未组网的开关
                                if ((tScannDeviceBean.getBroadMake() shr 4) != 0  && (tScannDeviceBean.getBroadMake() and 0xf0) != 0x40) {
                                    return
                                }

                                //判断这个开关是不是在本地开关列表里
                                var isUnknowSwibth = false

                                val deviceBean = PublicResource.getConnectedDeviceBean()
                                deviceBean?.let {
                                    val switcha = deviceBean.switchaList
                                    switcha?.let {

                                        for (bean in switcha) {
                                            if (bean.macAddress == tScannDeviceBean.getAddress()) {
                                                unknowIsTargetSwitch = bean
                                                break
                                            }
                                        }

                                        if (unknowIsTargetSwitch != null) {
                                            isUnknowSwibth = true
                                        }

                                    }
                                }

                                // In remove mode, the switch must already be in the connected
                                // device's list before the confirmation dialog is shown. An
                                // unknown switch stops the scan and shows the failure dialog.
                                if (isUnknowSwibth) { //在开关列表中
                                    stopScan()

                                    showUnnetworkWarnningDialog()
                                } else {
                                    stopScan()
                                    showAgainScanDialog(false)
                                    tvGroupState.setText(R.string.switch_8)
                                    tvGroupState.setTextColor(Color.RED)

                                }

                            }

                        }

                    }

                }

            }

            // A disconnect during this scan mode stops scanning and leaves an error state on
            // screen. No rescan starts by itself.
            BleLifeCallbackImpl.DISCONNECTED -> {
                if (scanEvent.msg == BluetoothService.NetWorkScanType) {
                    stopScan()
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss()
                    }
                    tvGroupState.setText(R.string.switch_3)
                    tvGroupState.setTextColor(Color.RED)
                }
            }

        }

    }

    /**
     * Resizes the window to two thirds of the screen in each direction, with no background dim.
     * For example, a 1080×1920 screen gives a 720×1280 window.
     */
    fun setActivityAttributesToDialog() {
        val wm: WindowManager =getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        val types = window.getAttributes()
        types.dimAmount = 0.0f // 去背景
        types.x = 0
        types.y = 0
        types.width = width * 2 / 3
        types.height = height * 2 / 3
        window.setAttributes(types)
    }

    override fun initView() {
        super.initView()

        // The control type must be set before scanning, because onEvent drops every event whose
        // control type differs. The scanner is set up with a filter for a single service UUID.
        BluetoothService.getInstance()?.setControlType(BluetoothService.NetWorkScanType)
        BluetoothService.getInstance()?.bleUtils?.setting(null,
                null, arrayOf(UUID.fromString("0000e3a0-0000-1000-8000-00805f9b34fb")),false,1500)

        EventBus.getDefault().register(this)
        ivLeft.setImageResource(R.mipmap.icon_back_dialog)
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // One full turn takes 3 * 720 = 2160 ms. A repeatCount of -1 is Animation.INFINITE, so the
        // icon keeps spinning.
        rotateAnimation.duration = 3 * 720 * 1L
        rotateAnimation.repeatCount = -1
        ivIconGroup.setAnimation(rotateAnimation)

        PublicResource.addSwitchListener(this)

        if (intent.hasExtra("type")) {
            bindOrUnBind = intent.getBooleanExtra("type", false)
        }

        intProgressDialog(this, bindOrUnBind)

        deviceAddr = intent.getStringExtra("address")!!

        if (bindOrUnBind) {
            llHintNetwork.visibility = View.VISIBLE
            llUnNetwork.visibility = View.GONE
            tvTitle.setText(R.string.switch_1)
        } else {
            llHintNetwork.visibility = View.GONE
            llUnNetwork.visibility = View.VISIBLE
            tvTitle.setText(R.string.switch_2)
        }

        // When the reset flag is set, the stored threshold index is reset to 5 once and the flag
        // is cleared, so later visits keep the user's choice.
        if(UserData.getScannThresholdState()) {
            UserData.saveScannerThreshold(5)
            UserData.saveScannThresholdState(false)
        }
        seekVat = UserData.getScannerThreshold()

        // Stored values above 11 fall back to 5. This keeps the index inside the 12-entry array.
        if(seekVat > 11) {
            UserData.saveScannerThreshold(5)
            seekVat = 5
        }

        // The slider position and mBtRssiVal start from the same index, so the threshold in use
        // matches what the slider shows.
        mBtRssiVal = mSeekBarVat[seekVat]

        seekBar1.progress = seekVat
        seekBar1.setTag("" + seekVat.toString())

        seekBar1.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                UserData.saveScannerThreshold(mProgress)
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
            }

            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar1.setTag("" + progress.toString())
                mProgress = progress
                // Moving the slider takes effect at once for scan results that follow, but it is
                // saved only in onStopTrackingTouch.
                mBtRssiVal = mSeekBarVat[mProgress]
            }

        })

        mCurrentLocalSwitchBean = PublicResource.getLocalSwitchBean(deviceAddr)
        // Without a local switch record for the target address, an error is shown and no scan
        // starts.
        if (mCurrentLocalSwitchBean == null) {
            tvGroupState.setText(R.string.toast_err43)
        } else {
            startScan()
        }


    }

    /**
     * Undoes the EventBus, switch-listener and scan setup done in initView.
     */
    override fun onDestroyViewLast() {
        EventBus.getDefault().unregister(this)
        PublicResource.removeSwitchListener(this)
        BluetoothService.getInstance()?.bleUtils?.cancelScan()
    }

    /**
     * 显示是否重新扫描 的dialog
     */
    private fun showAgainScanDialog(canNetwork: Boolean) {
        // The progress dialog is dismissed before the destroyed check, so it is closed even when
        // no new dialog can be shown.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss()
        }

        if (isDestroyed) {
            return
        }

        val dialog = Dialog(this, R.style.Custom_Dialog)
        var mView: View? = null
        // canNetwork only chooses the layout; the rescan button behaves the same in both modes.
        if (canNetwork) {
            mView = LayoutInflater.from(this).inflate(R.layout.dialog_group_failure, null)
        } else {
            mView = LayoutInflater.from(this).inflate(R.layout.dialog_group_un_failure, null)
        }
        val mImgUndo = mView.findViewById<View>(cn.dranoro.yuanyu.test.R.id.ivRight) as ImageView
        val mTvReGroup = mView.findViewById<View>(R.id.llReGroup) as LinearLayout

        dialog.setContentView(mView)


        mImgUndo.setOnClickListener {
            dialog.dismiss()
        }

        mTvReGroup.setOnClickListener {
            // A rescan reuses the current mode and threshold. The listener is registered again
            // (once), since a timeout removes it.
            PublicResource.removeSwitchListener(this)
            PublicResource.addSwitchListener(this)
            startScan()

            dialog.dismiss()
        }

        // Back can close the dialog, but a touch outside it cannot.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 开始扫描
     */
    private fun startScan() {
        Log.i("SwitchGroupActivity","开启组网扫描")

        // Shows the progress bar, clears any progress dialog left from an earlier attempt, and
        // resets the status text before the scanner starts.
        progressBar.visibility = View.VISIBLE

        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss()
        }

        tvGroupState.setText(R.string.switch_4)

        BluetoothService.getInstance()?.bleUtils?.scan()
    }

    /**
     * 停止扫描
     */
    private fun stopScan() {
        Log.i("SwitchGroupActivity","扫描到不符合指定规则开关，停止扫描")

        // Hides the progress bar and cancels the scan; the caller sets the status text and any
        // dialog.
        progressBar.visibility = View.GONE

        BluetoothService.getInstance()?.bleUtils?.cancelScan()
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == netWorkRqeust) {
            // Returning true here skips the UI updates once the activity is destroyed.
            if (isDestroyed) {
                return true
            }
            if (msg.arg1 == 1) {
                // On success the scanned switch's address is saved as the network IoT address
                // before the screen finishes.
                UserData.saveNetworkIotAddr(tScannDeviceBean.getAddress())
                tvGroupState.setText(R.string.switch_10)
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss()
                }

                finish()
            } else {
                tvGroupState.setText(R.string.switch_11)
                tvGroupState.setTextColor(Color.RED)
                showAgainScanDialog(true)
            }

            progressBar.visibility = View.GONE
        } else if (msg.what == netWorkTimeOut) {
            if (isDestroyed) {
                return true
            }

            // After a timeout, switch callbacks stop arriving until the rescan button registers
            // the listener again.
            PublicResource.removeSwitchListener(this)

            tvGroupState.setText(R.string.switch_12)
            tvGroupState.setTextColor(Color.RED)
            progressBar.visibility = View.GONE
            showAgainScanDialog(true)
        }
        return false
    }

    /**
     * progressDialog 内容
     */
    private fun intProgressDialog(context: Context, net: Boolean) {

        // The progress dialog cannot be cancelled by the user. It closes only in code: on a
        // result, a disconnect, a dialog change, or the delayed step after removal.
        mProgressDialog.setCancelable(false)

        val window = mProgressDialog.getWindow()
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        //设置文字内容
        val tvMessage = mProgressDialog.findViewById<TextView>(R.id.tvLoadingMsg)
        if (net) {
            // The message depends on the mode passed in. If the text view is not found, the
            // message is left unset.
            tvMessage?.text = context.getString(R.string.doNetWorking)
        } else {
            tvMessage?.text = context.getString(R.string.doUnNetWorking)
        }
    }

    /**
     * Confirmation step of remove mode. Cancel and the back icon only close the dialog; OK sends
     * the removal packet.
     */
    private fun showUnnetworkWarnningDialog() {
        val delDialog = Dialog(this, R.style.Custom_Dialog)
        val mDelView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_gateway_warnning, null)
        val mTvHint1 = mDelView.findViewById<View>(R.id.tvHint1) as TextView
        val mTvHint3 = mDelView.findViewById<View>(R.id.tvHint3) as TextView
        val mImgRight = mDelView.findViewById<View>(cn.dranoro.yuanyu.test.R.id.ivRight) as ImageView
        val mImgCancel = mDelView.findViewById<View>(R.id.ivCancel) as ImageView
        val mImgOk = mDelView.findViewById<View>(R.id.ivOk) as ImageView

        mTvHint1.text = "确认解除组网？"
        mTvHint3.text = "解除组网后，若再次使用须对所有开关重新进行组网，请谨慎操作"
        mDelView.findViewById<ImageView>(cn.dranoro.yuanyu.test.R.id.ivLeft).visibility = View.GONE
        mImgRight.setImageResource(R.mipmap.icon_back_dialog)
        mImgRight.setOnClickListener {

            delDialog.dismiss()

        }

        mImgCancel.setOnClickListener {
            delDialog.dismiss()
        }

        mImgOk.setOnClickListener {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show()
            }

            tvGroupState.setText(R.string.switch_6)

            val packet = GroupPackage()
            // The removal packet uses a fixed all-FF target address and an all-zero group address,
            // with the target device as the source.
            packet.setMac("FF:FF:FF:FF:FF:FF")
            packet.setPassword(UserData.getDevicesPassword(deviceAddr))
            packet.setGroupMac("00:00:00:00:00:00")
            packet.setSrcMac(deviceAddr)
            BluetoothManager.sendPacket(packet)
            Log.i(TAG,"解除组网发送数据包..")

            //等待2500毫秒 再弹出提示
            PublicResource.getConnectedDeviceBean()?.switchaList?.clear()
            // After 2.5 seconds, unless the activity is destroyed, the progress UI is cleared,
            // contrastCode is sent to the current connection address, RESULT_OK is set for the
            // caller, and the activity finishes.
            mScannHandler.postDelayed({

                if (isDestroyed) {
                    return@postDelayed
                }

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss()
                }

                tvGroupState.setText(R.string.switch_9)
                progressBar.visibility = View.GONE

                //发送数据包
                val tAddress = UserData.getCurrentConnectionDevicesAddress()
                BluetoothManager.contrastCode("A7",1,tAddress)
                setResult(Activity.RESULT_OK)
                finish()
            }, 2500)

            progressBar.visibility = View.VISIBLE

            delDialog.dismiss()
        }
        mImgCancel.setOnClickListener { delDialog.dismiss() }

        delDialog.setContentView(mDelView)
        // Like the rescan dialog, this one closes with back but not with a touch outside it.
        delDialog.setCancelable(true)
        delDialog.setCanceledOnTouchOutside(false)
        delDialog.show()
    }
}
