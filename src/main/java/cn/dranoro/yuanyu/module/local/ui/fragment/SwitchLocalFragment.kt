/*
 * Lists the switches of the connected Bluetooth device and drives them: taps become switch-state
 * packets sent through BluetoothManager, and the list is redrawn from PublicResource's shared map
 * of switch models. Scan and link changes arrive as ScanEvent posts to onEvent, and protocol
 * replies arrive through the SwitchListener callbacks, most of which only redraw. A successful
 * notify starts a chain of queries for each switch's name, timer, extension status and group data.
 * A wrong password is first retried with the last accepted one, then prompted for. init registers
 * the fragment with PublicResource and EventBus, and onDestroy undoes both and stops the Bluetooth
 * service.
 */
package cn.dranoro.yuanyu.module.local.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.ble.ConnectAnalysis
import cn.dranoro.yuanyu.ble.callback.BleLifeCallbackImpl
import cn.dranoro.yuanyu.entity.ButtonBean
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.entity.event.ScanEvent
import cn.dranoro.yuanyu.module.local.adapter.LocalDeviceSwitchRecyclerAdapter
import cn.dranoro.yuanyu.module.local.adapter.LocalItemSettingRecycler
import cn.dranoro.yuanyu.module.local.listener.AdapterItemClickListener
import cn.dranoro.yuanyu.module.local.listener.FragmentInteraction
import cn.dranoro.yuanyu.module.local.listener.SwitchListener
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.module.local.ui.LocalBindActivity
import cn.dranoro.yuanyu.module.local.ui.LocalTimingActivity
import cn.dranoro.yuanyu.module.local.ui.LocalWaveActivity
import cn.dranoro.yuanyu.module.local.ui.dialog.LocalConnectDialogTools
import cn.dranoro.yuanyu.module.local.ui.dialog.PasswordDIalog
import cn.dranoro.yuanyu.module.local.ui.dialog.SwitchGroupActivity
import cn.dranoro.yuanyu.module.local.ui.weight.DividerItemDecoration
import cn.dranoro.yuanyu.module.scene.tool.SceneTool
import cn.dranoro.yuanyu.remote.base.mvp.BaseFragment
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.service.BluetoothService
import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tcp.packet.AllSwitchStatePackage
import cn.dranoro.yuanyu.tcp.packet.SwitchStatePackage
import cn.dranoro.yuanyu.tcp.packet.UpdatePasswordPackage
import cn.dranoro.yuanyu.tools.AudioPlayer
import cn.dranoro.yuanyu.tools.CustomLog
import cn.dranoro.yuanyu.tools.UserData

import com.evnovio.kutil.log
import com.yalantis.ucrop.UCrop

import java.io.File
import java.net.URI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * The host activity must implement FragmentInteraction. The fragment is both the SwitchListener
 * registered with PublicResource and the click listener for the list's rows.
 */
class SwitchLocalFragment : BaseFragment<BasePresenter<SwitchLocalFragment>>(), SwitchListener, AdapterItemClickListener {

    //列表展示数据处理
    val localDeviceSwitchRecyclerAdapter: LocalDeviceSwitchRecyclerAdapter by lazy {
        // Built on first use and handed this fragment, which implements the row callbacks further
        // down.
        LocalDeviceSwitchRecyclerAdapter(this)
    }

    /**
     * Set in onAttach. All title and refresh-indicator updates go through it, and one of them at
     * the end of the notify branch uses !!.
     */
    private var fragmentInteraction: FragmentInteraction? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_switch_local
    }

    /**
     * Any host that does not implement FragmentInteraction is rejected with an
     * IllegalArgumentException, so fragmentInteraction is set for the rest of the fragment's life.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity !is FragmentInteraction) {
            throw IllegalArgumentException("activity must implements LastFragmentListener")
        }
        fragmentInteraction = activity
    }

    override fun init() {
        super.init()

        // Registering as a SwitchListener is what routes the protocol callbacks below to this
        // fragment. The steps that follow mark the session offline, clear the stop-self flag and
        // clear the saved network and iot address. That gives isNetWorkClickBle nothing to use
        // until onDeviceGroupListener stores an iot address again.
        PublicResource.addSwitchListener(this)
        PublicResource.setOffline(true)
        UserData.saveStopSelf(false)
        UserData.clearNetwork()
        UserData.saveNetworkIotAddr("")
        val mFilter = IntentFilter()
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // This registration routes ScanEvent posts to onEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    /**
     * Each resume cancels any running scan and sets the service back to DefaultScanType before
     * starting it. That matters because onEvent drops most events whose msg is not that type. With
     * no live link, the list is cleared and a new scan starts.
     */
    override fun onResume() {
        super.onResume()
        BluetoothService.getInstance()?.bleUtils?.cancelScan()
        BluetoothService.getInstance()?.setControlType(BluetoothService.DefaultScanType)
        BluetoothService.start(thisActivity) {}

        if (!BluetoothManager.isConnection) {
            localDeviceSwitchRecyclerAdapter.notifyDataSetChanged(null)
            //Service开启扫描
            BluetoothService.getInstance()?.bleUtils?.scan()
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the fragment. onEvent posts its delayed scan-record check and its fetch runnable through it.
     */
    val hander: Handler = Handler()   //切换到主线程中的handler

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The network-removal screen only produces a success toast on RESULT_OK. Every other
        // result code is ignored.
        if (requestCode == UNNETWORK_REQUEST) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            ToastUtil.show(getString(R.string.unnetwork_success))
        } else if (requestCode == REQUEST_ABULM) { //请求相册
            if (data == null) {
                return
            }
            if (resultCode != Activity.RESULT_OK) {
                return
            }

            // Each crop writes to a new cache file named from System.currentTimeMillis() with a
            // .jpg_ suffix, so repeated edits do not overwrite one another.
            val file = Uri.fromFile(File(thisActivity.cacheDir, "${System.currentTimeMillis()}.jpg_"))
                    ?: return
            val uri = data.data
                    ?: return
            // Starts a square 1:1 crop of the picked image. The crop result comes back to this
            // same method under UCrop.REQUEST_CROP.
            UCrop.of(uri, file)
                    .withAspectRatio(1f, 1f)
                    .start(thisActivity, this)

        } else if (requestCode == WAVE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {

                // setDataMac is matched against each row's MAC with SceneTool.addZero(switchIndex)
                // appended. Only the first row that matches gets its wave flag set, and the list
                // is not redrawn here.
                val mLocalSwitchBean = localDeviceSwitchRecyclerAdapter.dataList.firstOrNull {
                    it.macAddress + SceneTool.addZero(it.switchIndex) == data?.getStringExtra("setDataMac")
                }
                mLocalSwitchBean?.switchWaveBean?.waveOpenState = true

            }
        } else if (requestCode == UCrop.REQUEST_CROP) { // 请求裁剪
            if (data == null) {
                return
            }
            if (resultCode == UCrop.RESULT_ERROR) {
                // A crop error is only logged. Nothing is saved and the list is left as it is.
                log("${UCrop.getError(data)}")
            } else {
                val resultUri = UCrop.getOutput(data)
                // The output Uri is turned into a file path through java.net.URI. That path is
                // saved as the head image for the row that is currently clicked.
                val file = File(URI("$resultUri"))
                log(file.path)

                // clickDeviceData is the row last opened in the settings dialog. If a disconnect
                // has cleared it, the path is not saved, but the list is still redrawn.
                clickDeviceData?.let {
                    UserData.saveSwitchHead(it.macAddress, it.switchIndex, file.path)
                }
                notifyAdapter()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Set once, in onDestroy. notifyAdapter and onEvent check it, so callbacks that arrive late no
     * longer touch the list.
     */
    internal var isDestroy = false  //在销毁后不在刷新列表监听
    override fun onDestroy() {
        super.onDestroy()

        isDestroy = true
        PublicResource.removeSwitchListener(this)
        PublicResource.setOffline(true)
        // The teardown clears the saved current address, empties every model's switch list while
        // keeping the model entries in the map, and records stop-self as true. It then closes the
        // service, drops the link and leaves EventBus. init later sets stop-self back to false.
        UserData.saveCurrentConnectionDevicesAddress("")
        //销毁时清空实体类集合数据
        for (address in PublicResource.getAllSwitchDeviceModel().keys) {
            val switchDeviceModel = PublicResource.getAllSwitchDeviceModel()[address]
            switchDeviceModel?.switchaList?.clear()
        }
        //记录关闭自己
        UserData.saveStopSelf(true)
        //销毁时关闭服务
        BluetoothService.getInstance()?.closeServiceSelf()
        BluetoothManager.disConnect()
        EventBus.getDefault().unregister(this)
    }

    //布局初始化
    override fun initView(view: View) {
        initRecyclerView(view)
        // The group label starts hidden. onDeviceGroupListener later writes its text but never
        // changes its visibility.
        val groupText = getView()!!.findViewById<TextView>(R.id.group_text)
        groupText.visibility = View.GONE
    }

    /*
     * 初始化RecyclerView
     */
    private fun initRecyclerView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvLocalSwitchList)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.adapter = localDeviceSwitchRecyclerAdapter
    }

    //一件开启或关闭
    fun turnAllSwitch(isOpen: Boolean) {
        allSwitchState(isOpen)
    }

    //一件开启或关闭请求
    private fun allSwitchState(check: Boolean) {

        // With no connected device the call does nothing: no sound, no packet and no redraw.
        val mac = PublicResource.getConnectedDeviceBean()?.address ?: ""

        if (mac.isEmpty()) {
            return
        }

        AudioPlayer.playerAlertAudio(thisActivity)

        val assp = AllSwitchStatePackage()
        assp.setSwitchState(check)

        PublicResource.getConnectedDeviceBean()?.address?.let {
            assp.password = UserData.getDevicesPassword(it)
        }

        // The password comes from the connected device, but the packet is addressed to the
        // all-ones broadcast MAC rather than to that device.
        assp.mac = "FF:FF:FF:FF:FF:FF"
        BluetoothManager.sendPacket(assp)

        // Every row of the connected model is set to the requested state before any reply arrives,
        // and then the whole list is redrawn.
        val switchDevice = PublicResource.getSwitchDevices(mac)
        switchDevice?.switchaList?.let {
            for (j in it.indices) {
                it[j].isSwitchCurrentState = (check)
            }
        }
        localDeviceSwitchRecyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Redraws the list from the connected model's switch list. It does nothing when no device is
     * connected or after onDestroy. Most of the listener callbacks below end here.
     */
    private fun notifyAdapter() {

        val currentConnectDeviceModel = PublicResource.getConnectedDeviceBean()

        if (currentConnectDeviceModel != null) {
            if (isDestroy) {
                return
            }

            //通知刷新列表
            localDeviceSwitchRecyclerAdapter.notifyDataSetChanged(currentConnectDeviceModel.switchaList)
        }
    }

    //密码修改
    private fun createUpdatePasswordDialog() {
        // Builds the change-password dialog. The only path that sends a new password needs a
        // connected device, an old password equal to the one stored for it, and two equal,
        // non-empty new entries. It then passes the stored password, the new one and the adapter's
        // rows to UpdatePasswordPackage.setNewPassword.
        val dialog = Dialog(thisActivity, R.style.Custom_Dialog)
        val dialogContent = LayoutInflater.from(thisActivity).inflate(R.layout.dialog_password_update, null)
        val etOldPassword = dialogContent.findViewById<View>(R.id.etOldPassword) as EditText
        val etNewPassword = dialogContent.findViewById<View>(R.id.etNewPassword) as EditText
        val etAgainPassword = dialogContent.findViewById<View>(R.id.etAgainPassword) as EditText

        dialog.setContentView(dialogContent)
        val ivOk = dialogContent.findViewById<View>(R.id.ivOk) as ImageView
        ivOk.setOnClickListener {
            val againPassword = etAgainPassword.text.toString()
            // If the old field or either new field is empty, the click does nothing and shows no
            // toast.
            if (etOldPassword.text.isNotEmpty()) {
                if (etNewPassword.text.isNotEmpty() && againPassword.isNotEmpty()) {

                    val mac = PublicResource.getConnectedDeviceBean()?.address
                    val devicesPassword = mac?.let { UserData.getDevicesPassword(it) }

                    // With no connected device, the dialog closes after an error toast.
                    if (mac == null) {
                        ToastUtil.show(getString(R.string.toast_err42))
                        dialog.dismiss()
                        return@setOnClickListener
                    }

                    // A wrong old password keeps the dialog open for another try.
                    if (devicesPassword != "${etOldPassword.text}") {
                        ToastUtil.show(getString(R.string.toast_err17))
                        return@setOnClickListener
                    }

                    if (etNewPassword.text.isNotEmpty() && againPassword.isNotEmpty()) {
                        if ("${etNewPassword.text}" == againPassword) {
                            localDeviceSwitchRecyclerAdapter.dataList?.let { switchDataList ->
                                UpdatePasswordPackage.setNewPassword(UserData.getDevicesPassword(mac), againPassword, switchDataList)
                            }
                            dialog.dismiss()
                            return@setOnClickListener
                        }
                    }

                    // Reached only when the two new entries differ, because both were already
                    // checked as non-empty. The dialog stays open.
                    ToastUtil.show(getString(R.string.toast_err18))
                }
            }
        }

        val ivCancel = dialogContent.findViewById<View>(R.id.ivCancel) as ImageView
        ivCancel.setOnClickListener { dialog.dismiss() }

        val ivRight = dialogContent.findViewById<View>(R.id.ivRight) as ImageView
        ivRight.setOnClickListener { dialog.dismiss() }

        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    //获取定时信息
    private fun getSwitchTimerInfo(mLocalSwitchBean: LocalSwitchBean) {
        // Sends command code A1 with index 0 to the row's MAC, whatever that row's switchIndex is.
        // A row with no MAC sends nothing.
        mLocalSwitchBean.macAddress?.let { BluetoothManager.contrastCode("A1", 0, it) }
    }

    //请求查询当前微波炉的工作状态
    private fun requestCurrentMicrowaveInfo(mLocalSwitchBean: LocalSwitchBean) {

        //获取自己当前是否连接
        for ((_, switchDeviceModel) in PublicResource.getAllSwitchDeviceModel()) {

            // Sends code AB once for each row, in every connected model, whose MAC equals the
            // given row's, using that row's own switchIndex. For example, three matching rows with
            // indexes 1, 2 and 3 give three requests.
            if (switchDeviceModel?.isConnect == true) {
                for (switchData in switchDeviceModel.switchaList) {
                    if (switchData.macAddress == mLocalSwitchBean.macAddress) {
                        switchData.macAddress?.let { BluetoothManager.contrastCode("AB", switchData.switchIndex, it) }
                    }
                }
            }
        }
    }

    //获取开关名字
    private fun getSwitchName(address: String, switchIndex: Int) {
        CustomLog.i("获取开关名称:$address   $switchIndex")
        // Command code A5 carries the switch index, so a device with several switches gets one
        // request per switch.
        BluetoothManager.contrastCode("A5", switchIndex, address)
    }

    //获取组网信息
    fun getGroup(address: String) {
        // Command code A4 always goes with index 0.
        BluetoothManager.contrastCode("A4", 0, address)
    }

    //**************接口回调相关开始*********************//
    //监听连接成功，密码错误时操作
    override fun onSwitchStateListener(address: String, isNotify: Boolean, password: Boolean) {

        //密码错误
        if (!password && isNotify) {
            // Wrong password on a notify. While currentPassword is known, up to three automatic
            // retries save it and restart the check through ConnectAnalysis. After that, each
            // failure shows the dialog while passwordErroNumber is below 5, which gives five
            // prompts. The next failure shows a reset hint, prompts once more and sets both
            // counters back to zero.
            CustomLog.i("密码错误")
            if (currentPassword != null && autoPasswordErroNumber < 3) {
                autoPasswordErroNumber++
                CustomLog.i("输入之前登录时记录的密码")
                UserData.saveDevicesPassword(address, currentPassword)
                ConnectAnalysis.onContrastCodeListener(address)
                return
            }
            if (passwordErroNumber < 5) {
                passwordErroNumber++
                showPasswordDialog(address)
            } else {
                ToastUtil.show("密码存在异常，建议手动复位开关以重置密码")
                showPasswordDialog(address)
                autoPasswordErroNumber = 0
                passwordErroNumber = 0
            }
            return
        }

        // Any call that is not a password failure counts as success and clears both counters. For
        // example, after two auto-retries autoPasswordErroNumber goes from 2 back to 0.
        autoPasswordErroNumber = 0
        passwordErroNumber = 0
        // currentPassword is only captured for the address the user last typed a password for.
        // That keeps the auto-retry above limited to a password that has already worked.
        if (passwordInputAddress == address) {
            currentPassword = UserData.getDevicesPassword(address)
        }

        if (isNotify) {
            CustomLog.i("开始获取设备认息")
            //获取对应开关的名字
            for (keyAddress in PublicResource.getAllSwitchDeviceModel().keys) {
                val deviceData = PublicResource.getAllSwitchDeviceModel()[keyAddress]
                if (deviceData?.isConnect == true) {
                    for (j in deviceData.switchaList.indices) {
                        if (deviceData.switchaList[j].macAddress == address) {
                            deviceData.switchaList[j].macAddress?.let {
                                getSwitchName(
                                    it,
                                    deviceData.switchaList[j].switchIndex
                                )
                            }
                        }
                    }
                }
            }
            //选择获取微波炉信息
            val currentConnectDeviceData = PublicResource.getConnectedDeviceBean()
            // Only the first row of the connected model matching this address gets the timer
            // query. When that row's extDeviceType is 1, the extension-status query follows.
            if (currentConnectDeviceData != null) {

                val switchBeanList = currentConnectDeviceData.switchaList
                if (switchBeanList != null) {
                    switchBeanList.firstOrNull { it.macAddress == address }?.apply {
                        //获取定时信息
                        getSwitchTimerInfo(this)
                        //微波炉信息
                        if (this.extDeviceType.toInt() == 1) {
                            requestCurrentMicrowaveInfo(this)
                        }
                    }
                }
            }

            // The group query is sent on every successful notify, even when no row matches the
            // address.
            getGroup(address)
        }
        // The list is redrawn even when isNotify is false.
        notifyAdapter()
    }

    //获取名字回调
    override fun onSwitchNameListener(address: String) {
        CustomLog.i("收到获取名字回调 ... ")
        notifyAdapter()
    }

    //获取定时信息
    override fun onSwitchTimerListener(address: String) {
        notifyAdapter()
    }

    /*
     * 组网信息 返回地址
     * @param upIntentAddress 主网地址
     * @param downIntentAddress 次网地址
     * @param resource 群组信息
     * */
    @SuppressLint("SetTextI18n")
    override fun onDeviceGroupListener(address: String, upIntentAddress: String, downIntentAddress: String, resource: String) {
        CustomLog.i("GROUP_STATE:" + UserData.getGroupState(address))
        // A pending network setup (state 1) is reset to 0, and the two addresses in the reply
        // decide what is saved. Both set: down gets group state 0, up gets 1, and the selection is
        // 0. Only up: selection 1. Only down: selection 0, and this address becomes the iot
        // address. Neither: selection 1. Both addresses are then stored.
        if (UserData.getNetworkState() == 1) {//如果开启了组网
            //初始化标志
            UserData.saveNetworkState(0)
            //选择组网的模式
            if (upIntentAddress.isNotEmpty() && downIntentAddress.isNotEmpty()) {
                //说明开启了设备主网 设备从网
                UserData.saveGroupState(downIntentAddress, 0)
                UserData.saveGroupState(upIntentAddress, 1)
                UserData.saveNetworkSelect(0)
            } else if (upIntentAddress.isNotEmpty()) {
                //说明开启的是从网
                UserData.saveGroupState(downIntentAddress, 0)//关闭次网
                UserData.saveNetworkSelect(1)
            } else if (downIntentAddress.isNotEmpty()) {
                //说明开启的是主网
                UserData.saveGroupState(upIntentAddress, 1)
                UserData.saveNetworkSelect(0)
                UserData.saveNetworkIotAddr(address)
            } else {
                //说明都没有开启
                UserData.saveNetworkSelect(1)
            }
            //记录主网与次网的地址
            UserData.saveNetworkDownAddr(downIntentAddress)
            UserData.saveNetworkUpAddr(upIntentAddress)
        }

        // The saved selection decides which addresses get a getSwitchState query. 1 queries up, or
        // stores this address as the iot address when up is empty. 2 queries each non-empty
        // address. 0 queries down, or, when down is empty, falls back once to the stored up
        // address, then sets the selection to 1 and clears that address.
        when (UserData.getNetworkSelect()) {
            1 -> //获取服务缓存的主网地址
                if (upIntentAddress.isNotEmpty()) {
                    CustomLog.i("开始获取主要的组网开关信息:$upIntentAddress")
                    ConnectAnalysis.getSwitchState(upIntentAddress)
                } else {
                    UserData.saveNetworkIotAddr(address)
                }

            2 -> {
                CustomLog.i("开始获取主要与次要的组网开关信息:$upIntentAddress  $downIntentAddress")
                if (upIntentAddress.isNotEmpty()) {
                    ConnectAnalysis.getSwitchState(upIntentAddress)
                }
                if (downIntentAddress.isNotEmpty()) {
                    ConnectAnalysis.getSwitchState(downIntentAddress)
                }
            }
            0 -> if (downIntentAddress.isNotEmpty()) {
                //获取服务缓存的次网地址
                CustomLog.i("开始获取次要的组网开关信息:$downIntentAddress")
                ConnectAnalysis.getSwitchState(downIntentAddress)
            } else {
                val netWorkUpAddr = UserData.getNetworkUpAddr()
                if (netWorkUpAddr.isNotEmpty()) {
                    ConnectAnalysis.getSwitchState(netWorkUpAddr)
                    UserData.saveNetworkSelect(1)
                    UserData.saveNetworkUpAddr("")
                }
            }
        }
        // The label text is set inside runOnUiThread, which runs it straight away when already on
        // the main thread and posts it otherwise.
        thisActivity.runOnUiThread {
            val groupText = view!!.findViewById<TextView>(R.id.group_text)
            groupText.text = "" + resource
        }

    }

    //闹钟信息获取
    override fun onSwitchWaveListener(address: String, index: Int) {
        notifyAdapter()
    }

    //绑定回调
    override fun onBindListener(address: String, bindIndex: Int, bindAddress: String) {
    }

    //监听iot状态
    override fun onSwitchIotStateListener(address: String, iotState: Int) {
    }

    /**
     * 蓝牙接收到扫描回调
     * 880 开始扫描, 881 扫描到设备, 882 扫描结束,
     * 883/884 断开或者失败, 887 扫描通道打开链接成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(scanEvent: ScanEvent) {
        // Events that arrive after onDestroy are dropped.
        if (isDestroy) {
            return
        }
        when (scanEvent.bleType) {
            // Success is only handled for the default scan type. The model whose address equals
            // the event device's MAC is marked connected and every other model is marked not
            // connected.
            BleLifeCallbackImpl.NOTIFY_SUCCESS -> {
                if (scanEvent.msg != BluetoothService.DefaultScanType) {
                    return
                }
                Log.i(TAG, "扫描通道打开链接成功")
                for (keyAddress in PublicResource.getAllSwitchDeviceModel().keys) {
                    val deviceData = PublicResource.getSwitchDevices(keyAddress)

                    deviceData?.isConnect = deviceData?.address == scanEvent.device?.mac
                }

                // Runs 100 ms later on the handler's looper. It only acts when the event device is
                // the connected one.
                hander.postDelayed({
                    val device = scanEvent.device ?: return@postDelayed
                    // Records shorter than 28 bytes have no index 27, so they are skipped.
                    if (device.scanRecord.size < 28)
                        return@postDelayed

                    val connectedAddress = PublicResource.getConnectedDeviceBean()?.address

                    // Only the stored address is upper-cased before it is compared with the device
                    // MAC.
                    if (connectedAddress != null && connectedAddress.toUpperCase() == device.mac) {

                        // The mask reads the byte as unsigned. A raw byte of 0xBC is -68 as a
                        // signed byte but becomes 188 after and 0xFF, so it compares equal to the
                        // literal 0xBC.
                        BluetoothManager.isReporte = device.scanRecord[27].toInt() and 0xFF
                        BluetoothManager.currentMac = connectedAddress
                        // 0xBC passes the IA code taken from the record to onStartConnectListener.
                        // 0xAC saves that code for the address and reports connect success. Any
                        // other value only updates isReporte and currentMac.
                        if (BluetoothManager.isReporte == 0xBC) {
                            BluetoothManager.BLE_MESSAGE_LISTENER?.onStartConnectListener(BluetoothManager.currentMac,
                                    PublicResource.getIACode(connectedAddress, device.scanRecord))
                        } else if (BluetoothManager.isReporte == 0xAC) {
                            UserData.saveDevicesMIACode(connectedAddress, PublicResource.getIACode(connectedAddress, device.scanRecord))
                            BluetoothManager.BLE_MESSAGE_LISTENER?.onConnectSuccessListener(true, BluetoothManager.currentMac)
                        }
                    }

                }, 100)

                //开始获取所有信息
                hander.post(OnEventScanRunnable(scanEvent))
                thisActivity.runOnUiThread {
                    fragmentInteraction?.setRefreshing(false)
                    fragmentInteraction!!.setMainActivityTitleText(getString(R.string.status_hint6), FragmentInteraction.LOCAL_TITLE_TYPE)
                }
            }

            // Handled whatever the scan type. A failed or lost link clears the list, stops the
            // indicator and resets the clicked row, the stored password state and both error
            // counters, so the next connection starts with the full retry limits.
            BleLifeCallbackImpl.CONNECT_FAIL, BleLifeCallbackImpl.DISCONNECTED -> {
                Log.i(TAG, "扫描断开或者失败")
                localDeviceSwitchRecyclerAdapter.notifyDataSetChanged(null)
                fragmentInteraction?.let {
                    it.setRefreshing(false)
                    it.setMainActivityTitleText(getString(R.string.status_hint5), FragmentInteraction.LOCAL_TITLE_TYPE)
                }
                clickDeviceData = null
                //密码
                currentPassword = null
                passwordInputAddress = null
                autoPasswordErroNumber = 0
                passwordErroNumber = 0
            }

            // Only the default scan type turns the refresh indicator on and shows the scanning
            // title.
            BleLifeCallbackImpl.START_SCAN -> {
                if (scanEvent.msg != BluetoothService.DefaultScanType) {
                    return
                }
                Log.i(TAG, "开始扫描Local")
                fragmentInteraction?.let {
                    it.setRefreshing(true)
                    it.setMainActivityTitleText(getString(R.string.scanning), FragmentInteraction.LOCAL_TITLE_TYPE)
                }
            }

            // While a connection attempt is in progress the title is left as it is. An empty
            // device list gives status_hint1. A null list goes to the else branch, because null ==
            // 0 is false.
            BleLifeCallbackImpl.SCAN_COMPLETED -> {
                if (scanEvent.msg != BluetoothService.DefaultScanType) {
                    return
                }
                Log.i(TAG, "扫描结束")
                fragmentInteraction?.setRefreshing(false)

                // 在尝试链接时候直接返回
                if (BluetoothService.getInstance()?.bleUtils?.isConnecting == true) {
                    return
                }

                if(scanEvent.deviceList?.size == 0) {
                    fragmentInteraction?.setMainActivityTitleText(getString(R.string.status_hint1), FragmentInteraction.LOCAL_TITLE_TYPE)
                } else{
                    fragmentInteraction?.setMainActivityTitleText(getString(R.string.status_hint4), FragmentInteraction.LOCAL_TITLE_TYPE)
                }
            }

            // Each matching device found empties the switch list of its model, if a model exists
            // for that MAC, and keeps the indicator running.
            BleLifeCallbackImpl.SCANNING -> {
                if (scanEvent.msg != BluetoothService.DefaultScanType) {
                    return
                }
                Log.i(TAG, "扫描到符合规则的设备")
                val mac = scanEvent.device?.mac!!
                PublicResource.getSwitchDevices(mac)?.switchaList?.clear()

                fragmentInteraction?.setRefreshing(true)
                fragmentInteraction?.setMainActivityTitleText(getString(R.string.status_hint4), FragmentInteraction.LOCAL_TITLE_TYPE)

            }
        }
    }

    companion object {
        private val TAG = "SwitchLocalFragment"
        /**
         * These request codes share a single if-chain in onActivityResult with UCrop.REQUEST_CROP,
         * and the first match wins.
         */
        val UNNETWORK_REQUEST = 0x50
        val REQUEST_ABULM = 0x65
        val WAVE_REQUEST = 0x66
    }

    /**
     * The row last opened in the settings dialog. The crop result and the dialog actions read it,
     * and a disconnect clears it.
     */
    private var clickDeviceData: LocalSwitchBean? = null
    /*
    * 长按头像回调
    * */
    override fun onHeadLongClickListener(data: LocalSwitchBean, itemPosition: Int) {
        // Saving null resets this switch's head image. Only the pressed row is redrawn.
        UserData.saveSwitchHead(data.macAddress, data.switchIndex, null)
        localDeviceSwitchRecyclerAdapter.notifyItemChanged(itemPosition)
    }

    /*
    * 设备开关点击回调
    * */
    override fun onSwitchClickListener(data: LocalSwitchBean, layoutPostion: Int, check: Boolean) {
        // With a live link, the matching row (same index and MAC) in the model for that MAC is set
        // to !check, and only that position is redrawn. Then, after a beep, a SwitchStatePackage
        // carrying check is sent with the device's stored password. For example, check = true
        // stores false in the row and sends state true.
        if (BluetoothManager.isConnection) { // 蓝牙连接的情况
            val switchDeviceModel = PublicResource.getSwitchDevices(data.macAddress!!)
            if (switchDeviceModel != null) {
                val switchDataList = switchDeviceModel.switchaList

                if (switchDataList != null) {
                    for (j in switchDataList.indices) {
                        if (switchDataList[j].switchIndex == data.switchIndex && switchDataList[j].macAddress == data.macAddress) {
                            switchDataList[j].isSwitchCurrentState = !check

                        }
                    }
                }
            }

            localDeviceSwitchRecyclerAdapter.notifyItemChanged(layoutPostion)
            AudioPlayer.playerAlertAudio(thisActivity)
            val ssp = SwitchStatePackage()

            ssp.setSwitchIndex(data.switchIndex)

            ssp.setSwitchState(check)

            ssp.password = UserData.getDevicesPassword(data.macAddress!!)
            ssp.mac = data.macAddress
            BluetoothManager.sendPacket(ssp)

        } else //蓝牙未连接的情况
        {
            // Without a link the tap is not sent. The list clears, the title switches to scanning,
            // a scan starts and a toast explains why.
            localDeviceSwitchRecyclerAdapter.notifyDataSetChanged(null)
            //提示
            fragmentInteraction?.let {
                it.setRefreshing(true)
                it.setMainActivityTitleText(getString(R.string.scanning), FragmentInteraction.LOCAL_TITLE_TYPE)
            }
            //Service开启扫描
            BluetoothService.getInstance()?.bleUtils?.scan()

            ToastUtil.show(getString(R.string.toast_err4))
        }
    }

    //监听item点击回调
    override fun onItemClickListener(data: LocalSwitchBean, layoutPostion: Int, check: Boolean) {
        // Opens the settings dialog for the tapped row. A dialog that is already open blocks a
        // second one.
        showItemSettingDialog(thisActivity, data, layoutPostion)
    }


    /**
     * Both counters also reset on any successful state callback and on disconnect.
     */
    var autoPasswordErroNumber = 0  //连接后返回密码错误的次数,如果连续错误3次则重新弹框
    var passwordErroNumber = 0    //用户输入密码时密码错误的次数,连续错误5次则不提醒输入密码
    //监听密码
    override fun onPasswordListener(address: String, yes: Boolean, password: String) {
        // When the password is accepted, it is saved for the address and command code A7 is sent
        // with index 1. A rejected password goes through the same retry ladder as
        // onSwitchStateListener, except that the last step only shows the toast, with no dialog,
        // before clearing the counters.
        if (yes) {
            var isGoOut = 0

            if (PublicResource.getConnectedDeviceBean()?.switchaList != null) { //如果显示的数据不为空
                if (PublicResource.getConnectedDeviceBean()?.switchaList!!.any { address != it.macAddress }) { //连接的设备不是显示界面的设备,那么就说明不是同组的
                    isGoOut = 1
                }
            }

            CustomLog.i("onPasswordListener:$isGoOut")
            if (isGoOut > 1) {
                val upp = UpdatePasswordPackage()
                upp.password = UserData.getDevicesPassword(address)
                upp.mac = address
                upp.setNewPassword(UserData.getDevicesPassword(address))
                BluetoothManager.sendPacket(upp)
            } else {
                UserData.saveDevicesPassword(address, password)
            }

            BluetoothManager.contrastCode("A7", 1, address)
        } else {
            if (currentPassword != null && autoPasswordErroNumber < 3) {
                autoPasswordErroNumber++
                CustomLog.i("输入之前登录时记录的密码")
                UserData.saveDevicesPassword(address, currentPassword)
                ConnectAnalysis.onContrastCodeListener(address)
            } else if (passwordErroNumber < 5) {//密码错误的累计次数小于5那么可以自动弹出密码框
                passwordErroNumber++
                //弹出密码框
                showPasswordDialog(address)
            } else {
                ToastUtil.show("密码存在异常，建议手动复位开关以重置密码")
                autoPasswordErroNumber = 0
                passwordErroNumber = 0
            }
        }
    }

    //输入正确密码的地址
    var passwordInputAddress: String? = null
    //上次登录时记录的密码
    var currentPassword: String? = null
    /**
     * Every showPasswordDialog call builds a new dialog and replaces this reference.
     */
    var passwordDialog: PasswordDIalog? = null
    //密码错误
    private fun showPasswordDialog(address: String) {
        // The confirm callback records the address as the one a password was typed for, saves the
        // entered text and restarts the check through ConnectAnalysis. The cancel callback drops
        // the device's rows instead.
        passwordDialog = PasswordDIalog(
            thisActivity,
            R.style.Custom_Dialog,
            { password ->
                passwordInputAddress = address
                UserData.saveDevicesPassword(address, "$password")
                ConnectAnalysis.onContrastCodeListener(address)
            },
            {
                // The cancel callback removes the entries with this address from every model, then
                // redraws the list.
                for (keyAddress in PublicResource.getAllSwitchDeviceModel().keys) {
                    PublicResource.getSwitchDevices(keyAddress)?.switchaList?.removeAll { it.macAddress == address }
                }

                notifyAdapter()
            }
        )
        passwordDialog?.address = address
        passwordDialog?.show()
    }

    //弹框正在显示
    var itemDialogIsOpen = false
    //弹出设备的设置
    @SuppressLint("SetTextI18n")
    private fun showItemSettingDialog(context: Context, data: LocalSwitchBean, position: Int) {
        // A second tap while a dialog is open is ignored. The flag is cleared in the dismiss
        // listener.
        if (itemDialogIsOpen) {
            return
        }

        val buttonList = ArrayList<ButtonBean>()

        clickDeviceData = data

        itemDialogIsOpen = true

        // extDeviceType decides the buttons. 2 and 4 get head, name and delay-close. 3 and 5 get
        // head, name, timer-on and timer-off. 6 gets head, name, delay and both timers. 1 gets all
        // of those plus wave. Any other type gets an empty list.
        when (data.extDeviceType.toInt()) {
            2, 4 -> {
                buttonList.add(ButtonBean(R.mipmap.icon_head_change, getString(R.string.editHead)))
                buttonList.add(ButtonBean(R.drawable.icon_name_edit, getString(R.string.editName)))
                buttonList.add(
                    ButtonBean(
                        (if (data.delayState) R.mipmap.icon_delay_off_open
                        else R.mipmap.icon_delay_off_close),
                        getString(R.string.set_delayClose)
                    )
                )
            }
            3, 5 -> {
                buttonList.add(ButtonBean(R.mipmap.icon_head_change, getString(R.string.editHead)))
                buttonList.add(ButtonBean(R.drawable.icon_name_edit, getString(R.string.editName)))
                buttonList.add(
                    ButtonBean(
                        if (data.isSwitchTimerOpen)
                            R.mipmap.icon_timing_on_open
                        else
                            R.mipmap.icon_timing_on_close,
                        getString(R.string.set_timerOpen)
                    )
                )
                buttonList.add(
                    ButtonBean(
                        if (data.isSwitchTimerClose)
                            R.mipmap.icon_timing_off_open
                        else
                            R.mipmap.icon_timing_on_close,
                        getString(R.string.set_timerClose)
                    )
                )
            }
            6 -> {
                buttonList.add(ButtonBean(R.mipmap.icon_head_change, getString(R.string.editHead)))
                buttonList.add(ButtonBean(R.drawable.icon_name_edit, getString(R.string.editName)))
                buttonList.add(
                    ButtonBean(
                        if (data.delayState)
                            R.mipmap.icon_delay_off_open
                        else
                            R.mipmap.icon_delay_off_close,
                        getString(R.string.set_delayClose)
                    )
                )
                buttonList.add(
                    ButtonBean(
                        if (data.isSwitchTimerOpen)
                            R.mipmap.icon_timing_on_open
                        else
                            R.mipmap.icon_timing_on_close,
                        getString(R.string.set_timerOpen)
                    )
                )
                buttonList.add(
                    ButtonBean(
                        if (data.isSwitchTimerClose)
                            R.mipmap.icon_timing_off_open
                        else
                            R.mipmap.icon_timing_on_close,
                        getString(R.string.set_timerClose)
                    )
                )
            }
            1 -> {
                buttonList.add(ButtonBean(R.mipmap.icon_head_change, getString(R.string.editHead)))
                buttonList.add(ButtonBean(R.drawable.icon_name_edit, getString(R.string.editName)))
                buttonList.add(
                    ButtonBean(
                        if (data.delayState)
                            R.mipmap.icon_delay_off_open
                        else
                            R.mipmap.icon_delay_off_close,
                        getString(R.string.set_delayClose)
                    )
                )
                buttonList.add(
                    ButtonBean(
                        if (data.isSwitchTimerOpen)
                            R.mipmap.icon_timing_on_open
                        else
                            R.mipmap.icon_timing_on_close,
                        getString(R.string.set_timerOpen)
                    )
                )
                buttonList.add(
                    ButtonBean(
                        if (data.isSwitchTimerClose)
                            R.mipmap.icon_timing_off_open
                        else
                            R.mipmap.icon_timing_on_close,
                        getString(R.string.set_timerClose)
                    )
                )
                buttonList.add(
                    ButtonBean(
                        if (data.switchWaveBean.waveOpenState)
                            R.mipmap.icon_wave_open
                        else
                            R.mipmap.icon_wave_close,
                        getString(R.string.set_wave)
                    )
                )
            }
        }

        val itemDialog = Dialog(context, R.style.Custom_Dialog)
        val dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_local_setting_item, null)
        // The dual-link, timer and wave actions read the MAC from clickDeviceData and do nothing
        // if a disconnect has cleared it. The switch index always comes from data.
        val localItemSettingRecycler = LocalItemSettingRecycler(
            { //关闭弹框
                itemDialog.dismiss()
            }, { //修改头像
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                // The album result comes back as REQUEST_ABULM and goes on from there to cropping.
                startActivityForResult(intent, REQUEST_ABULM)
            }, ItemSettingRenameAction(context, data), { //双联
                val mac = clickDeviceData?.macAddress
                if (mac != null) {
                    LocalConnectDialogTools.showDblClickDialog(context, mac, data.switchIndex)
                }
            }, {//定时
                val mac = clickDeviceData?.macAddress
                if (mac != null) {
                    LocalTimingActivity.startActivity(context, mac, data.switchIndex, true)
                }
            }, {//定时
                val mac = clickDeviceData?.macAddress
                if (mac != null) {
                    LocalTimingActivity.startActivity(context, mac, data.switchIndex, false)
                }
            }, {//微波炉闹钟
                val mac = clickDeviceData?.macAddress
                if (mac != null) {
                    // The wave screen receives the whole row list and reports back under
                    // WAVE_REQUEST.
                    startActivityForResult<LocalWaveActivity>(WAVE_REQUEST,
                            "address" to mac,
                            "index" to data.switchIndex,
                            "dataArray" to localDeviceSwitchRecyclerAdapter.dataList)
                }
            })
        val rvLocalItemSetting = dialogContent.findViewById<RecyclerView>(R.id.rvLocalItemSetting)
        rvLocalItemSetting.adapter = localItemSettingRecycler
        rvLocalItemSetting.addItemDecoration(DividerItemDecoration(thisActivity))
        // The toolbar's left icon is hidden, and its right icon becomes the close button.
        val ivLeft = dialogContent.findViewById<RelativeLayout>(R.id.toolbar).findViewById<View>(R.id.ivLeft) as ImageView
        ivLeft.visibility = View.GONE
        val ivRight = dialogContent.findViewById<RelativeLayout>(R.id.toolbar).findViewById<View>(R.id.ivRight) as ImageView
        ivRight.setImageResource(R.mipmap.icon_back_dialog)
        ivRight.setOnClickListener { itemDialog.dismiss() }
        // The buttons are added after the adapter is built, so notifyDataSetChanged is needed to
        // show them.
        localItemSettingRecycler.dataList.addAll(buttonList)
        localItemSettingRecycler.notifyDataSetChanged()
        itemDialog.setOnDismissListener {
            itemDialogIsOpen = false
        }
        itemDialog.setContentView(dialogContent)
        itemDialog.setCancelable(true)
        itemDialog.setCanceledOnTouchOutside(false)
        itemDialog.show()
    }

    /**
     * Returns true only when a link is up and a network iot address has been saved. Otherwise it
     * shows a toast naming the missing condition. init clears that address, and
     * onDeviceGroupListener sets it.
     */
    private fun isNetWorkClickBle(): Boolean {
        var temporary: LocalSwitchBean? = null

        var netWorkIotAddr = UserData.getNetworkIotAddr()
        if (!BluetoothManager.isConnection) {
            ToastUtil.show(getString(R.string.toast_err4))
            return false
        } else if (netWorkIotAddr == "") {
            ToastUtil.show(getString(R.string.toast_err5))
            return false
        }

        for (keyAddress in PublicResource.getAllSwitchDeviceModel().keys) {
            temporary = PublicResource.getSwitchDevices(keyAddress)?.switchaList?.firstOrNull {
                it.macAddress == netWorkIotAddr
            }
            if (temporary != null) break
        }

        return true
    }
    /**
     * 底部点击方法
     *
     * 密码设置 组网设置 取消组网设置 刷新连接 双联设置
     */

    fun passwordSet() {
        // The change-password dialog opens only if a model is both connected and marked
        // isRealPassword. Otherwise a toast is shown.
        for (keyAddress in PublicResource.getAllSwitchDeviceModel().keys) {
            if (PublicResource.getSwitchDevices(keyAddress)!!.isConnect && PublicResource.getSwitchDevices(keyAddress)!!.isRealPassword) {
                createUpdatePasswordDialog()
                return
            }
        }
        ToastUtil.show(getString(R.string.toast_err16))
    }

    /**
     * Scanning is stopped before the group screen opens in setup mode (type true) for the saved
     * iot address. No result is awaited.
     */
    fun doNetworkSet() {
        if (!isNetWorkClickBle()) { // 判断点击的设备是否可操作
            return
        }
        BluetoothService.getInstance()?.bleUtils?.cancelScan()

        val netIotAddress = UserData.getNetworkIotAddr()

        startActivity<SwitchGroupActivity>("type" to true, "address" to netIotAddress)
    }

    /**
     * Runs the same checks, then opens the group screen with type false. It waits for
     * UNNETWORK_REQUEST, whose RESULT_OK shows a success toast.
     */
    fun doUnNetworkSet() {
        if (!isNetWorkClickBle()) { // 判断点击的设备是否可操作
            return
        }

        val netIotAddress = UserData.getNetworkIotAddr()

        // 跳转并设置回调函数

        startActivityForResult<SwitchGroupActivity>(
                UNNETWORK_REQUEST, "type" to false, "address" to netIotAddress
        )
    }

    fun refreshConnectAndScan() {
        // Only closes the connections. It starts no scan itself.
        BluetoothService.getInstance()?.bleUtils?.closeAllConnect()
    }


    fun shuanglianSet() {
        // Opens the bind screen without passing any arguments.
        startActivity<LocalBindActivity>()
    }
}
