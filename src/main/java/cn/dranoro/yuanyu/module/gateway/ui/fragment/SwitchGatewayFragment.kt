/*
 * Lists the switches behind one gateway and controls them over a shared TCP client. initView loads
 * the gateway's pid and password from the local database; initData registers the listener and
 * handler on the ServerClientFactory singleton and forces a reconnect. Each text line from the
 * gateway is matched by prefix in tcpReceiveDataListener on the UI thread. List replies go through
 * gatewayTcpHandler into handleMessage, which fills the adapter and updates the host's title and
 * refresh indicator; other replies go to the adapter or are reposted on EventBus. The companion's
 * connectState, together with the adapter's list size, decides whether the launch methods may open
 * other screens.
 */
package cn.dranoro.yuanyu.module.gateway.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.event.GatewayNotifyDataEvent
import cn.dranoro.yuanyu.entity.event.MICROWAVE_GET_TYPE
import cn.dranoro.yuanyu.entity.event.MICROWAVE_SET_TYPE
import cn.dranoro.yuanyu.entity.event.NAME_REQUEST_TYPE
import cn.dranoro.yuanyu.entity.event.SWITCH_LIST_NOTIFY_TYPE
import cn.dranoro.yuanyu.entity.event.SWITCH_STATE_CHANGED_TYE
import cn.dranoro.yuanyu.entity.event.VOICE_ALREADY_TYPE
import cn.dranoro.yuanyu.entity.event.VOICE_DELETE_REQUEST_TYPE
import cn.dranoro.yuanyu.entity.event.VOICE_EDIT_REQUEST_TYPE
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayDeviceSwitchRecyclerAdapter
import cn.dranoro.yuanyu.module.gateway.ui.GatewayAddDeviceActivity
import cn.dranoro.yuanyu.module.gateway.ui.GatewaySwitchDeleteActivity
import cn.dranoro.yuanyu.module.gateway.ui.GatewaySwitchNameEditActivity
import cn.dranoro.yuanyu.module.gateway.ui.GatewayVoiceActivity
import cn.dranoro.yuanyu.module.gateway.ui.GatewayWaveActivity
import cn.dranoro.yuanyu.module.local.listener.FragmentInteraction
import cn.dranoro.yuanyu.module.local.ui.dialog.PasswordDIalog
import cn.dranoro.yuanyu.module.multiple.MultipleActivity
import cn.dranoro.yuanyu.module.scene.ui.SceneActivity
import cn.dranoro.yuanyu.remote.Constants
import cn.dranoro.yuanyu.remote.base.mvp.BaseFragment
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory
import cn.dranoro.yuanyu.tcp.ServerClientFactory
import cn.dranoro.yuanyu.tcp.SocketClientUtils
import cn.dranoro.yuanyu.tools.AudioPlayer
import cn.dranoro.yuanyu.tools.ImageTools
import cn.dranoro.yuanyu.tools.UserData

import com.evnovio.kutil.log
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.yalantis.ucrop.UCrop

import java.io.File
import java.net.URI

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Implementing Handler.Callback lets gatewayTcpHandler route every message, whether from the
 * listener below or from whatever else holds the handler, into handleMessage on the looper of the
 * thread that built the fragment.
 */
class SwitchGatewayFragment : BaseFragment<BasePresenter<*>>(), Handler.Callback {

    /**
     * Set only in onAttach and always dereferenced with !!, so handler branches that touch it must
     * not run before attach.
     */
    private var fragmentInteraction: FragmentInteraction? = null
    private var getListFlag: Boolean = false
    /**
     * The switch whose picture is being changed. It is set when the sheet opens and read with !!
     * once the crop result comes back.
     */
    private var headSwitchDataBean: GatewaySwitchBean? = null
    var passwordDialog: PasswordDIalog? = null
    /**
     * The add-device screen is started with this code; its result, whatever the resultCode,
     * triggers a full refresh.
     */
    val REQUEST_ADD_DEVICE = 0x346
    private val TAG = "SwitchGateway"
    /**
     * Cleared on every connect and overwritten by every received line. The NOT_FOUND_INFO check
     * reads it 5 s after connecting to tell whether the gateway answered at all.
     */
    private var serverResult: String? = ""
    private val keyHandler = Handler()
    /**
     * Holds the last received line. Each all-on or all-off command resets it to "" so the delayed
     * keyRunnable can see whether a WIFI_DISCONNECT line arrived in between.
     */
    private var keyResult: String? = ""
    /**
     * Marks the pending all-switch command: -1 none, 0 all on (FF), 1 all off (00). keyRunnable
     * reads it.
     */
    private var keyInt = -1
    internal var gatewayTcpHandler: Handler = Handler(this)

    /**
     * Local message codes share handleMessage with the bare numeric codes there, so each must stay
     * distinct from them.
     */
    val NOT_FOUND_INFO = 13
    val ERR_PID_CONTROL = 14
    val ERR_GATEWAY_SCANNING = 15
    val GET_DATA_LIST = 12
    /**
     * Read lazily from the fragment arguments. It is null if the key is absent, and that null then
     * reaches the database lookups and the password dialog guard.
     */
    val deviceMac: String? by lazy {
        arguments?.getString("deviceMac")
    }
    val deviceName: String? by lazy {
        arguments?.getString("deviceName")
    }
    var pid: String? = ""
    /**
     * Used until initView replaces it with the stored value. The password dialog may replace it
     * again.
     */
    var dcbpassword: String? = "0000"
    /**
     * The first callback gets a switch and its current state and sends the opposite state. It does
     * not change the row itself; row state is refreshed when a +STATE_SHIFT= line arrives. The
     * second callback opens the picture sheet for that switch.
     */
    internal val gatewayDeviceSwitchRecyclerAdapter: GatewayDeviceSwitchRecyclerAdapter by lazy {
        GatewayDeviceSwitchRecyclerAdapter(
                thisActivity, { data: GatewaySwitchBean, i: Int, isOpen: Boolean ->
            BaseSendCommand.gatewaySendSwitch(data.macAndPid, !isOpen)
            AudioPlayer.playerAlertAudio(thisActivity)
        }, { data: GatewaySwitchBean, i: Int ->
            headSwitchDataBean = data
            showDialogPlus(thisActivity, data)
        })
    }

    internal var tcpReceiveDataListener: SocketClientUtils.TCPReceiveDataListener = object : SocketClientUtils.TCPReceiveDataListener {
        override fun connected() {
            // A new connection starts with no answer recorded. Any older watchdog message is
            // removed before a new one is queued, so repeated reconnects leave only one 5 s check
            // pending.
            serverResult = ""
            gatewayTcpHandler.removeMessages(NOT_FOUND_INFO)
            val message = Message.obtain()
            message.what = NOT_FOUND_INFO
            gatewayTcpHandler.sendMessageDelayed(message, 5000)
        }

        override fun receive(data: String?) {
            // This runs on the calling thread, before the UI hop, so the watchdog sees the answer
            // even if the posted block has not run yet. An empty line leaves serverResult empty.
            serverResult = data
            // The adapter and the host views are touched below, so the parsing runs on the UI
            // thread.
            thisActivity.runOnUiThread {
                if (data.isNullOrEmpty()) {
                    return@runOnUiThread
                }
                keyResult = data
                // The first matching prefix wins. Lines matching no branch are ignored, but they
                // still count as an answer for the watchdog.
                when {
                //收到完整ip地址的情况下
                    data.startsWith("IP") -> {
                        val portText = data.substring(data.indexOf("PORT") + 4)
                        val port = cn.dranoro.yuanyu.Utils.TextUtils.removeSymbol(portText)
                        Log.i("PORT", port)
                        // A new port is stored globally and the client reconnects, so connected()
                        // runs again. When the port is unchanged, message 7 is posted and the
                        // switch list is requested with the current password and pid.
                        if (port != Constants.socketInfo[1]) {
                            Constants.socketInfo[1] = port
                            ServerClientFactory.getInstance().close(true)
                            ServerClientFactory.getInstance().connect()
                        } else {
                            gatewayTcpHandler.sendEmptyMessage(7)
                            BaseSendCommand.sendCommand("AT+BLE_LIST=$dcbpassword,$pid", null)
                        }
                    }
                //收到网关回复wifi断开的情况
                    data.startsWith("WIFI_DISCONNECT") -> gatewayTcpHandler.sendEmptyMessage(8)
                //灯的mac地址
                    data.startsWith("+BLE_LIST=") -> {
                        // The list is applied through the handler, which also sets connectState.
                        // The same text is posted on EventBus for other listeners.
                        val msg = Message.obtain()
                        msg.what = GET_DATA_LIST
                        msg.obj = data
                        gatewayTcpHandler.sendMessage(msg)
                        EventBus.getDefault().post(GatewayNotifyDataEvent(data, SWITCH_LIST_NOTIFY_TYPE))
                    }

                //灯的绑定状态
                    data.startsWith("+BIND_SHIFT=") -> gatewayDeviceSwitchRecyclerAdapter.refreshBindSwitch(data)
                //全开全关开关状态
                    data.startsWith("+ALL_SHIFT=") -> gatewayDeviceSwitchRecyclerAdapter.refreshAllSwitch(data)
                //密码错误
                    data.startsWith("ERR=BLE_LIST_PASSWORD") -> deviceMac?.let { showPasswordDialog(it) }
                //未配对
                    data.startsWith("ERR=PID_CONTROL") -> gatewayTcpHandler.sendEmptyMessage(ERR_PID_CONTROL)
                //网关扫描中
                    data.startsWith("ERR=BLE_LIST_SCANNING") -> gatewayTcpHandler.sendEmptyMessage(ERR_GATEWAY_SCANNING)
                //灯名称修改
                    data.startsWith("+RSP_NAME=") -> {
                        EventBus.getDefault().post(GatewayNotifyDataEvent(data, NAME_REQUEST_TYPE))
                        gatewayDeviceSwitchRecyclerAdapter.refreshEditState(data)
                    }
                //雷达数据返回
                    data.startsWith("+MICROWAVE_RES=") -> EventBus.getDefault().post(GatewayNotifyDataEvent(data, MICROWAVE_GET_TYPE))
                //雷达开关设置返回
                    data.startsWith("+SET_MICROWAVE _RES=") -> EventBus.getDefault().post(GatewayNotifyDataEvent(data, MICROWAVE_SET_TYPE))
                //语音返回
                    data.startsWith("+ASR_RES=") -> EventBus.getDefault().post(GatewayNotifyDataEvent(data, VOICE_ALREADY_TYPE))
                //删除语音命令返回
                    data.startsWith("+DEL_ASR=") -> EventBus.getDefault().post(GatewayNotifyDataEvent(data, VOICE_DELETE_REQUEST_TYPE))
                //添加语音命令返回
                    data.startsWith("+ADD_ASR=") -> EventBus.getDefault().post(GatewayNotifyDataEvent(data, VOICE_EDIT_REQUEST_TYPE))
                //删除子设备提示
                    data.startsWith("+RSP_DISCONNECT_DEVICE=") -> {
                        // After a device is removed, the list is requested again 300 ms later on
                        // keyHandler, outside gatewayTcpHandler.
                        keyHandler.postDelayed(Runnable {
                            BaseSendCommand.sendCommand("AT+BLE_LIST=$dcbpassword,$pid", null)
                        }, 300)
                    }
                //单个开关状态+FF+00
                    data.startsWith("+STATE_SHIFT=") -> {
                        EventBus.getDefault().post(GatewayNotifyDataEvent(data, SWITCH_STATE_CHANGED_TYE))
                        gatewayDeviceSwitchRecyclerAdapter.refreshSwitch(data)
                    }
                }
            }
        }

        override fun disconnect() {
        }

        override fun unconnect() {
        }


    }
    /**
     * Runs 100 ms after an all-on or all-off command. Unless the last line was WIFI_DISCONNECT or
     * the client is no longer connected, it applies the same +ALL_SHIFT= text the gateway would
     * send, so the rows flip without waiting for a reply.
     */
    private val keyRunnable = Runnable {
        if (keyResult == null) return@Runnable
        if (keyResult!!.startsWith("WIFI_DISCONNECT") || !ServerClientFactory.getInstance().isConnect) return@Runnable
        when (keyInt) {
            -1 -> {
            }
            0 -> gatewayDeviceSwitchRecyclerAdapter.refreshAllSwitch("+ALL_SHIFT=FF")
            1 -> gatewayDeviceSwitchRecyclerAdapter.refreshAllSwitch("+ALL_SHIFT=00")
            else -> {
            }
        }
    }

    //全关
    fun closeAllSwitch() {
        // Each call posts its own run without removing earlier ones. Two quick presses run
        // keyRunnable twice, and both runs read the latest keyInt.
        keyInt = 1
        keyResult = ""
        BaseSendCommand.sendCommand("AT+CONTROL_ALL=00,$pid", null)
        keyHandler.postDelayed(keyRunnable, 100)
    }

    //全开
    fun openAllSwitch() {
        keyInt = 0
        keyResult = ""
        BaseSendCommand.sendCommand("AT+CONTROL_ALL=FF,$pid", null)
        keyHandler.postDelayed(keyRunnable, 100)
    }

    /**
     * This fails fast when the host cannot receive title and refresh updates, because every status
     * branch below needs them.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is FragmentInteraction)
            fragmentInteraction = activity
        else {
            throw IllegalArgumentException("activity must implements LastFragmentListener")
        }
    }

    override fun onResume() {
        super.onResume()
        // The singleton holds a single handler. It is reassigned on every resume so replies come
        // back here even if another screen took the handler while this one was hidden.
        ServerClientFactory.getInstance().tcpHandler = gatewayTcpHandler
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached before the close. This path passes false to close, as the
        // password cancel does, while refreshes pass true.
        ServerClientFactory.getInstance().removeReceiveDataListener(tcpReceiveDataListener)
        ServerClientFactory.getInstance().close(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Gallery picks, requested from the picture sheet, land here. The first picked file is
        // cropped square into a cache file named by the current millis plus ".jpg_". The crop
        // result comes back to this fragment with UCrop.REQUEST_CROP.
        EasyImage.handleActivityResult(requestCode, resultCode, data, thisActivity, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                Toast.makeText(thisActivity, getString(R.string.pic_selectErr), Toast.LENGTH_SHORT).show()
            }

            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                // This checks the Intent passed to onActivityResult, not the picked files. A null
                // Intent skips cropping.
                data ?: return
                val sourceUri = imageFiles[0].toString()
                val destinationName = System.currentTimeMillis().toString() + ".jpg_"
                val file = File(thisActivity.cacheDir, destinationName)
                val destination = Uri.fromFile(file)
                UCrop.of(ImageTools.getImageStreamFromExternal(sourceUri), destination)
                        .withAspectRatio(1f, 1f)
                        .start(thisActivity, this@SwitchGatewayFragment)
            }
        })
        // A crop error is only logged. On success the path is stored per switch under macAndPid,
        // and the list is redrawn so the row shows it.
        if (requestCode == UCrop.REQUEST_CROP) {
            data ?: return
            if (resultCode == UCrop.RESULT_ERROR) {
                val cropError = UCrop.getError(data)
                log(cropError.toString())
            } else {
                val output = UCrop.getOutput(data)
                val url = File(URI(output.toString())).path
                log(url.toString())
                UserData.saveSwitchHead(headSwitchDataBean!!.macAndPid, url)
                thisActivity.runOnUiThread {
                    gatewayDeviceSwitchRecyclerAdapter.notifyDataSetChanged()
                }
            }
        } else if (requestCode == REQUEST_ADD_DEVICE) {
            onRefreshAdapter()
        }
    }

    override fun initView(view: View) {
        // Both lookups fetch the same record by gateway MAC and assume it exists. A missing record
        // fails here, before the adapter is attached.
        pid = GatewayServiceFactory.getGatewayServiceIntance(thisActivity).findByGmac(deviceMac).pid
        dcbpassword = GatewayServiceFactory.getGatewayServiceIntance(thisActivity).findByGmac(deviceMac).dcbpassword
        getView()!!.findViewById<RecyclerView>(R.id.lvGatewaySwitchList).adapter = gatewayDeviceSwitchRecyclerAdapter
    }

    override fun initData() {
        super.initData()
        // The listener and handler are registered before onRefreshAdapter reconnects, so the first
        // connected() and first reply reach this fragment.
        initSocket()
        onRefreshAdapter()
    }

    private fun initSocket() {
        ServerClientFactory.getInstance().tcpHandler = gatewayTcpHandler
        ServerClientFactory.getInstance().setReceiveDataListener(tcpReceiveDataListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_switch_gateway
    }

    /**
     * Clears the list and forces a reconnect. getListFlag and the shared connectState are reset and
     * the list is requested again once the connection reports a port.
     */
    fun onRefreshAdapter() {
        getListFlag = false
        connectState = false
        // The refresh indicator stays on until a handleMessage branch or the password cancel turns
        // it off.
        fragmentInteraction!!.setRefreshing(true)
        gatewayDeviceSwitchRecyclerAdapter.clear()
        gatewayDeviceSwitchRecyclerAdapter.notifyDataSetChanged()
        // The client is closed first so connect starts a fresh session and connected() restarts
        // the watchdog.
        ServerClientFactory.getInstance().close(true)
        ServerClientFactory.getInstance().connect()
    }

    override fun handleMessage(msg: Message): Boolean {
        // Messages that arrive after the fragment is detached are dropped. Returning false leaves
        // the message unhandled for the Handler.
        if (!isAdded) return false
        when (msg.what) {
            -3 -> {
                connectState = false
                fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint3), FragmentInteraction.GATEWAY_TITLE_TYPE)
                fragmentInteraction!!.setRefreshing(false)
                ToastUtil.show(getString(R.string.toast_err10))
            }
            -2 -> {
                connectState = false
                fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint2), FragmentInteraction.GATEWAY_TITLE_TYPE)
                fragmentInteraction!!.setRefreshing(false)
            }
            -1 // 连接中
            -> fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint4), FragmentInteraction.GATEWAY_TITLE_TYPE)
            0 -> {
                connectState = false
                fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint3), FragmentInteraction.GATEWAY_TITLE_TYPE)
                fragmentInteraction!!.setRefreshing(false)
                ToastUtil.show(getString(R.string.toast_err11))
            }
            1 -> {
                connectState = false
                fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint3), FragmentInteraction.GATEWAY_TITLE_TYPE)
                fragmentInteraction!!.setRefreshing(false)
                ToastUtil.show(getString(R.string.toast_err12))
            }
            2 -> ToastUtil.show(getString(R.string.toast_err13))
            // This is the only branch that sets connectState true. The list is rebuilt from the
            // raw +BLE_LIST= line rather than merged.
            GET_DATA_LIST -> {
                connectState = true
                fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint6), FragmentInteraction.GATEWAY_TITLE_TYPE)
                fragmentInteraction!!.setRefreshing(false)

                gatewayDeviceSwitchRecyclerAdapter.clear()
                gatewayDeviceSwitchRecyclerAdapter.addList(msg.obj as String)
            }
            5 -> {
                connectState = false
                fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint3), FragmentInteraction.GATEWAY_TITLE_TYPE)
                fragmentInteraction!!.setRefreshing(false)
                gatewayDeviceSwitchRecyclerAdapter.clear()
                gatewayDeviceSwitchRecyclerAdapter.notifyDataSetChanged()
                ToastUtil.show(getString(R.string.toast_err14))
            }
            8 -> {
                connectState = false
                fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint3), FragmentInteraction.GATEWAY_TITLE_TYPE)
                fragmentInteraction!!.setRefreshing(false)
                ToastUtil.show(getString(R.string.gateway_err))
            }
            // Stops the indicator and shows a toast but leaves connectState and the title
            // unchanged.
            11 -> {
                fragmentInteraction!!.setRefreshing(false)
                ToastUtil.show(getString(R.string.toast_err15))
            }
            // Acts only if nothing at all was received since the last connect. For example,
            // connect, then silence for 5 s, gives the toast and resets state; any line within 5
            // s, even an unmatched one, suppresses this.
            NOT_FOUND_INFO -> {
                if (TextUtils.isEmpty(serverResult)) {
                    ToastUtil.show(getString(R.string.toast_err9))
                    connectState = false
                    fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint2), FragmentInteraction.GATEWAY_TITLE_TYPE)
                    fragmentInteraction!!.setRefreshing(false)
                }
            }
            // connectState is cleared at once, but the title and indicator change only when the
            // dialog's image is tapped. Dismissing with Back skips the callback.
            ERR_PID_CONTROL -> {
                connectState = false
                showPidErrorDialog(thisActivity) { dialog ->
                    fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint2), FragmentInteraction.GATEWAY_TITLE_TYPE)
                    fragmentInteraction!!.setRefreshing(false)
                    dialog.dismiss()
                }
            }
            ERR_GATEWAY_SCANNING -> {
                fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint8), FragmentInteraction.GATEWAY_TITLE_TYPE)
                // While the gateway reports scanning, the list is requested again every 3 s. The
                // isAdded check stops the loop once the fragment is detached.
                gatewayTcpHandler.postDelayed(Runnable {
                    if (!isAdded) return@Runnable
                    BaseSendCommand.sendCommand("AT+BLE_LIST=$dcbpassword,$pid", null)
                }, 3000)
            }
        }
        return false
    }

    /**
     * Packs the gateway's current name, MAC, pid and password, as held in this fragment, for the
     * share screen.
     */
    fun shareGateway() {
        val gateWay = GatewayBean()
        gateWay.gname = deviceName
        gateWay.gmac = deviceMac
        gateWay.pid = pid
        gateWay.dcbpassword = dcbpassword
        startActivity<QRCodeShareActivity>("gateWay" to gateWay)
    }

    /**
     * The sheet's clicks are dispatched by view id. Removing the picture clears the stored path
     * for this switch's macAndPid and redraws the list. Changing it opens the gallery with type
     * 2924, whose result arrives in onActivityResult.
     */
    internal fun showDialogPlus(context: Context, data: GatewaySwitchBean) {
        DialogPlus.newDialog(context)
                .setOnClickListener { dialog, view -> run { ->
                    when (view.id) {
                        R.id.btCancel -> dialog.dismiss()
                        R.id.llChangedHead -> {
                            EasyImage.openGallery(this, 2924)
                            dialog.dismiss()
                        }
                        R.id.llDeleteHead -> {
                            UserData.saveSwitchHead(data.macAndPid, null)
                            gatewayDeviceSwitchRecyclerAdapter.notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    }
                } }
                .setHeader(R.layout.dialogplus_switchhead_header)
                .setContentHolder(ViewHolder(R.layout.dialogplus_switchhead_content))
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .create().show()
    }

    /**
     * The list is read before the connection check. Nothing opens when pid is null, even if the
     * check passes.
     */
    fun startSceneActivity() {
        val data = gatewayDeviceSwitchRecyclerAdapter.dataList
        if (!checkIsConnect()) return
        pid?.let {
            startActivity<SceneActivity>("gatewayDeviceList" to data, "pid" to it)
        }
    }

    fun startWaveActivity() {
        val data = gatewayDeviceSwitchRecyclerAdapter.dataList
        if (!checkIsConnect()) return
        startActivity<GatewayWaveActivity>("gatewayDeviceList" to data)
    }

    /**
     * Started for a result so returning from the add screen reloads the list.
     */
    fun startAddDeviceActivity() {
        if (!checkIsConnect()) return
        startActivityForResult<GatewayAddDeviceActivity>(REQUEST_ADD_DEVICE)
    }

    fun startMultipleActivity() {
        if (!checkIsConnect()) return
        startActivity<MultipleActivity>("data" to gatewayDeviceSwitchRecyclerAdapter.dataList)
    }

    fun startSwitchNameEditActivity() {
        if (!checkIsConnect()) return
        startActivity<GatewaySwitchNameEditActivity>("data" to gatewayDeviceSwitchRecyclerAdapter.dataList)
    }

    fun startSwitchDeleteActivity() {
        if (!checkIsConnect()) return
        startActivity<GatewaySwitchDeleteActivity>("data" to gatewayDeviceSwitchRecyclerAdapter.dataList)
    }

    fun startVoiceActivity() {
        val data = gatewayDeviceSwitchRecyclerAdapter.dataList
        if (!checkIsConnect()) return
        startActivity<GatewayVoiceActivity>("gatewayDeviceList" to data)
    }

    /**
     * Confirming stores the new password in the field and in the database record keyed by gateway
     * MAC, then requests the list with it. Cancelling sets the title, stops the indicator and
     * closes the client.
     */
    internal fun showPasswordDialog(address: String) {

        passwordDialog = PasswordDIalog(thisActivity, R.style.Custom_Dialog, { pwd ->
            dcbpassword = pwd
            //存到数据库
            var gw = GatewayBean()
            gw.gname = deviceName
            gw.gmac = deviceMac
            gw.pid = pid
            gw.dcbpassword = pwd
            GatewayServiceFactory.getGatewayServiceIntance(thisActivity).updateByGmac(gw)
            BaseSendCommand.sendCommand("AT+BLE_LIST=$pwd,$pid", null)
        }, {
            fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint3), FragmentInteraction.GATEWAY_TITLE_TYPE)
            fragmentInteraction!!.setRefreshing(false)
            ServerClientFactory.getInstance().close(false)
        })
        passwordDialog?.address = address
        passwordDialog?.show()
    }

    /**
     * Passes when the adapter still holds switches or the last list reply set connectState. For
     * example, after a failed reconnect that left 3 rows, the screens still open; with 0 rows and
     * connectState false, a toast is shown.
     */
    private fun checkIsConnect(): Boolean {
        if (gatewayDeviceSwitchRecyclerAdapter.dataList.size != 0 || connectState) return true
        ToastUtil.show(getString(R.string.sceneHint1))
        return false
    }

    companion object {
        /**
         * Held in the companion, so every instance of this fragment reads and writes the same
         * value.
         */
        var connectState = false
        /**
         * Placed in the companion so it can be called without an instance. The callback must
         * dismiss the dialog itself; outside touches do not close it, but Back does.
         */
        fun showPidErrorDialog(context: Context, backInvoker: (Dialog) -> Unit) {
            val dialog = Dialog(context, R.style.Custom_Dialog)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_pid_control_failure, null)
            val ivRight = view.findViewById<ImageView>(cn.dranoro.yuanyu.test.R.id.ivRight)
            dialog.setContentView(view)
            ivRight.setOnClickListener {
                backInvoker(dialog)
            }
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }
}
