/*
 * Shows a gateway's scenes and the switches each one controls, and keeps both in step with
 * messages from the shared TCP client. initData registers this activity as the listener and asks
 * for the scene list of pid. receive handles replies on the UI thread: it merges them into
 * sceneList, and notifySceneRecycler then rebuilds the scene adapter, the selection, the timing
 * views and the device list. Adding or editing a scene opens SceneEditActivity for a result. A
 * confirmed edit refetches the list, while a deletion is removed locally. Switch-state messages
 * update gatewayDeviceList, which is the source that notifySceneDeviceRecycler copies switch
 * states from.
 */
package cn.dranoro.yuanyu.module.scene.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.SceneBean
import cn.dranoro.yuanyu.entity.SceneSwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.gateway.tool.wifi.DataReceiveTools
import cn.dranoro.yuanyu.module.gateway.ui.fragment.SwitchGatewayFragment
import cn.dranoro.yuanyu.module.scene.adapter.SceneAdapter
import cn.dranoro.yuanyu.module.scene.adapter.SceneDeviceRecyclerAdapter
import cn.dranoro.yuanyu.module.scene.tool.SceneDataReceive
import cn.dranoro.yuanyu.module.scene.tool.SceneTool
import cn.dranoro.yuanyu.remote.SceneConstant
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tcp.ServerClientFactory
import cn.dranoro.yuanyu.tcp.SocketClientUtils
import cn.dranoro.yuanyu.tools.AudioPlayer

import kotlinx.android.synthetic.main.activity_scene.*
import org.jetbrains.anko.internals.AnkoInternals

class SceneActivity : BaseActivity<BasePresenter<*>>(), SocketClientUtils.TCPReceiveDataListener {

    /**
     * Filled from the intent in initView and stays null if the extra is absent. It is passed on to
     * the edit screen and holds the latest known on/off state of each gateway switch.
     */
    var gatewayDeviceList: ArrayList<GatewaySwitchBean>? = null

    /**
     * onActivityResult ignores any result whose request code differs from this one.
     */
    val REQUEST_EDIT = 888
    /**
     * 场景列表适配器
     */
    val sceneAdapter: SceneAdapter by lazy {
        // The first callback selects a scene: it moves selectPosition, redraws the list and shows
        // that scene's timing and devices. The second takes no arguments and starts adding a
        // scene. The third opens the clicked scene for editing.
        SceneAdapter({ data, i ->
            sceneAdapter.selectPosition = i
            sceneAdapter.notifyDataSetChanged()
            SceneTool.notifyTimingText(this@SceneActivity
                    , cbTimingTrunOn
                    , cbTimingTrunOff
                    , tvTrunOnHAndM
                    , tvTrunOffHAndM
                    , tvTrunOnWeekLoop
                    , tvTrunOffWeekLoop, data)
            notifySceneDeviceRecycler(data.deviceList)
        }, {
            gotoEditScene(null)
        },{ data, i ->
            gotoEditScene(data)
        })
    }
    /**
     * 当前选中场景中控制的设备列表的适配器
     */
    val sceneDeviceAdater by lazy {
        // Sends the opposite of the row's current flag to the device's mac. The row is not changed
        // here; it changes only when receive gets a +STATE_SHIFT message and calls refreshSwitch.
        SceneDeviceRecyclerAdapter(this@SceneActivity) { data, i, flag ->
            BaseSendCommand.gatewaySendSwitch(data.mac, !flag)
            AudioPlayer.playerAlertAudio(this@SceneActivity)
        }
    }

    /**
     * Read lazily from the intent, so it can be null if the caller gave no pid.
     */
    val pid by lazy{
        intent.getStringExtra("pid")
    }

    /**
     * The scene model that SceneTool updates from replies and deletions. The adapter's dataList is
     * a copy refilled from it, and selectPosition indexes both lists.
     */
    val sceneList = ArrayList<SceneBean>()


    override fun initView() {
        super.initView()
        gatewayDeviceList = intent.getParcelableArrayListExtra("gatewayDeviceList")

        // Turns on the adapter's footer, whose callback starts adding a scene.
        sceneAdapter.setHaveFoot(true)
        rvSceneList.adapter = sceneAdapter
        rvSceneDeviceList.adapter = sceneDeviceAdater
        ivRight.setImageResource(R.mipmap.icon_scene_edit)
        ivRight.setOnClickListener {
            // An empty list has no selected scene to edit. When the list is not empty,
            // notifySceneRecycler keeps selectPosition at 0 or above.
            if(sceneAdapter.dataList.isEmpty()) {
                return@setOnClickListener
            }
            gotoEditScene(sceneAdapter.dataList[sceneAdapter.selectPosition])
        }

        llNonScenAddScene.setOnClickListener {
            gotoEditScene(null)
        }

        //场景启动
        tvSceneOn.setOnClickListener {
            // -1 means nothing is selected, which is the state after an empty refresh.
            if(sceneAdapter.selectPosition == -1) {
                return@setOnClickListener
            }
            SceneTool.sendSceneControl(sceneAdapter.dataList[sceneAdapter.selectPosition].sceneId, true)
        }
        //场景关闭
        tvSceneOff.setOnClickListener {
            if(sceneAdapter.selectPosition == -1) {
                return@setOnClickListener
            }
            SceneTool.sendSceneControl(sceneAdapter.dataList[sceneAdapter.selectPosition].sceneId, false)
        }
    }

    override fun initData() {
        super.initData()
        // The listener is registered before the request is sent, so the reply reaches receive.
        ServerClientFactory.getInstance().setReceiveDataListener(this)
        //获取场景列表
        SceneTool.sendSceneGetSceneInfo(0, pid)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        // Unregistering stops the shared client from calling into this activity after it is
        // destroyed.
        ServerClientFactory.getInstance().removeReceiveDataListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(REQUEST_EDIT == requestCode) {
            //编辑成功之后的回调
            if (resultCode == Activity.RESULT_OK) {
                //获取场景列表
                SceneTool.sendSceneGetSceneInfo(0, pid)
            } else if (resultCode == SceneEditActivity.RESULT_DELET) {//删除场景
                val sceneId = data?.getIntExtra("sceneId", 0)
                // A 0 or missing id means the edit screen gave no scene to drop, so the list and
                // the selection are left as they are.
                if (sceneId == null || sceneId == 0) {
                    return
                } else {
                    // The old index may point past the end of the shorter list. Resetting it to -1
                    // makes notifySceneRecycler select the first scene again.
                    sceneAdapter.selectPosition = -1
                    SceneTool.deletScene(sceneId, sceneList)
                    notifySceneRecycler(sceneList)
                }
            }
        }
    }

    fun gotoEditScene(sceneBean: SceneBean?) {
        // isAdd tells the edit screen whether data is a new scene or an existing one.
        val isAdd: Boolean
        val data: SceneBean?
        if(sceneBean == null) {
            isAdd = true
            //添加场景的时候，要判断当前场景的数量，最多十个，并且要获取最小的一个
            if(sceneList.size >= 10) {
                ToastUtil.show(getString(R.string.sceneHint2))
                return
            }
            // If no free id comes back, data stays null and the edit screen is still opened with
            // isAdd true.
            val sceneId = SceneTool.addSceneGetLowId(sceneList)
            data = if(sceneId == null) {
                null
            }else{
                // A blank scene: empty name, -1 and 0 placeholders, two zeroed eight-element
                // arrays and no devices.
                SceneBean(sceneId
                        , ""
                        , 0
                        , -1
                        , -1
                        , IntArray(8)
                        , false
                        , -1
                        , -1
                        , IntArray(8)
                        , false
                        , 0
                        , ArrayList<SceneSwitchBean>())
            }
        }else{
            isAdd = false
            data = sceneBean
        }
        // The result comes back to onActivityResult under REQUEST_EDIT.
        AnkoInternals.internalStartActivityForResult(this, SceneEditActivity::class.java, REQUEST_EDIT, arrayOf("isAdd" to isAdd, "sceneData" to data,"gatewayDeviceList" to gatewayDeviceList ))
    }

    /**
     * Starts from -1 and becomes 0 on the first fill, so a selection survives refetches as long as
     * it stays in range. Example: after the selected scene at index 2 of three is deleted, the
     * selection is reset to -1, then becomes 0, and the first remaining scene is shown.
     */
    private fun notifySceneRecycler(data: ArrayList<SceneBean>?) {
        sceneAdapter.dataList.clear()
        if(data != null){
            sceneAdapter.dataList.addAll(data)
        }
        if(sceneAdapter.selectPosition == -1){
            sceneAdapter.selectPosition = 0
        }
        sceneAdapter.notifyDataSetChanged()
        if(sceneAdapter.dataList.isEmpty()) {
            // With no scenes, the selection goes back to -1, so the start and stop buttons do
            // nothing and the timing and device views are cleared.
            sceneAdapter.selectPosition = -1
            notifySceneDeviceRecycler(null)
            SceneTool.notifyTimingText(this@SceneActivity
                    , cbTimingTrunOn
                    , cbTimingTrunOff
                    , tvTrunOnHAndM
                    , tvTrunOffHAndM
                    , tvTrunOnWeekLoop
                    , tvTrunOffWeekLoop, null)
            rvSceneList.visibility = View.GONE
            ivRight.visibility = View.GONE
            llControlModule.visibility = View.GONE
        }else{
            rvSceneList.visibility = View.VISIBLE
            ivRight.visibility = View.VISIBLE
            llControlModule.visibility = View.VISIBLE
            // Read from sceneList rather than the adapter copy; both hold the same scenes in the
            // same order.
            val select = sceneList[sceneAdapter.selectPosition]
            SceneTool.notifyTimingText(this@SceneActivity
                    , cbTimingTrunOn
                    , cbTimingTrunOff
                    , tvTrunOnHAndM
                    , tvTrunOffHAndM
                    , tvTrunOnWeekLoop
                    , tvTrunOffWeekLoop, select)
            notifySceneDeviceRecycler(select.deviceList)
        }
    }

    /**
     * The same scene-device objects are added to the adapter and then updated in place. Each one
     * whose mac equals a gateway entry's macAndPid takes that entry's isSwitchOff, so the redraw
     * shows the live state.
     */
    fun notifySceneDeviceRecycler(data: ArrayList<SceneSwitchBean>?) {
        sceneDeviceAdater.dataList.clear()
        if(data != null) {
            sceneDeviceAdater.dataList.addAll(data)
        }
        //同步当前的开关情况和设备列表
        if(data != null){
            data.forEach {s ->
                gatewayDeviceList?.forEach { d ->
                    if(d.macAndPid == s.mac){
                        s.isSwitchOff = d.isSwitchOff
                    }
                }
            }
        }
        sceneDeviceAdater.notifyDataSetChanged()
        // A scene with no devices hides the device list and shows the add-scene prompt instead.
        if(sceneDeviceAdater.dataList.isEmpty()) {
            llDeviceList.visibility = View.GONE
            llNonScenAddScene.visibility = View.VISIBLE
        }else{
            llDeviceList.visibility = View.VISIBLE
            llNonScenAddScene.visibility = View.GONE
        }
    }

    override fun receive(data: String?) {
        if(data == null) {
            return
        }
        // The socket client may call receive off the main thread, so all view work is posted to
        // the UI thread.
        runOnUiThread {
            if(data.startsWith(SceneConstant.GET_SCENE_INFO_LIST)) {
                val sceneBeans = SceneDataReceive.getSceneData(data)
                if(sceneBeans != null) {
                    SceneTool.updataScenInfo(sceneBeans, sceneList)
                }
                // The list is redrawn even when parsing returns null, so the views match whatever
                // sceneList already holds.
                notifySceneRecycler(sceneList)
            }
            //网关设备的状态监听
            if(data.startsWith("+STATE_SHIFT=")) {
                sceneDeviceAdater.refreshSwitch(data)
                val dataSub = data.substring("+STATE_SHIFT=".length)
                // 8 chars means 6 for mac and 2 for the route count; the status follows. Shorter
                // payloads are ignored here but still reach refreshSwitch above.
                if(dataSub.length >= 8) {
                    val mac = dataSub.substring(0, 6)
                    val routerNumStr = dataSub.substring(6, 8)
                    // The route count is two hex digits. For example, "03" gives 3, and the status
                    // is then the next six characters.
                    val routerNum = Integer.parseInt(routerNumStr, 16)
                    val statusStr = dataSub.substring(8, 8 + 2 * routerNum)
                    val statusArray = DataReceiveTools.getSwitchStatus(statusStr, routerNum)
                    for(i in 0 until routerNum) {
                        // Device keys are the 6-char mac plus the 1-based route number in two hex
                        // digits, so route 0 of "A1B2C3" matches "A1B2C301". Updating gatewayDeviceList
                        // keeps later device-list rebuilds in sync with live switch state.
                        gatewayDeviceList?.firstOrNull{ it.macAndPid == (mac + "%02X".format(i+1))}?.isSwitchOff = statusArray!![i]
                    }
                }
            }
            when {
                // A PID control error shows a dialog whose only action closes it.
                data.startsWith("ERR=PID_CONTROL")-> SwitchGatewayFragment.showPidErrorDialog(this@SceneActivity){ dialog -> dialog.dismiss() }
            }
        }
    }

    /**
     * Connection state changes need no handling on this screen.
     */
    override fun connected() = Unit

    override fun disconnect() = Unit

    override fun unconnect() = Unit

    override fun getLayoutId() = R.layout.activity_scene

    override fun initPresenter(): BasePresenter<*>? = null
}
