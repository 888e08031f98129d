/*
 * Runs an Android screen that creates or edits a scene: its name, its icon, its on and off timers,
 * and which switches belong to it. initView reads the scene from the intent and wires the
 * listeners and the two adapters. initData then removes switches already in the scene from the
 * gateway list and fills both adapters; it dereferences both adapters with !!, so it relies on
 * initView having created them. Save and delete requests go out through SceneTool, and their
 * replies come back in receive, which is registered in init and removed in onDestroyViewNext.
 * Timer edits happen in SceneTimingActivity, which returns a replacement SceneBean to
 * onActivityResult.
 */
package cn.dranoro.yuanyu.module.scene.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.SceneBean
import cn.dranoro.yuanyu.entity.SceneSwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.scene.adapter.SceneSelectGatewaySwitchRecyclerAdapter
import cn.dranoro.yuanyu.module.scene.adapter.SceneSelectSwitchRecyclerAdapter
import cn.dranoro.yuanyu.module.scene.tool.SceneDataReceive
import cn.dranoro.yuanyu.module.scene.tool.SceneTool
import cn.dranoro.yuanyu.module.scene.ui.dialog.SceneHeadSelectDialog
import cn.dranoro.yuanyu.remote.SceneConstant
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tcp.ServerClientFactory
import cn.dranoro.yuanyu.tcp.SocketClientUtils

import kotlinx.android.synthetic.main.activity_scene_edit.*
import kotlinx.android.synthetic.main.dialog_delete_gateway_warnning.view.*

import org.jetbrains.anko.startActivityForResult

class SceneEditActivity : BaseActivity<BasePresenter<*>>(), SocketClientUtils.TCPReceiveDataListener {

    companion object {
        /**
         * Request code for SceneTimingActivity, checked again in onActivityResult. The setter is
         * private, so only this class can change it.
         */
        var SCENE_TIMING_REQUEST = 0x0e9
            private set
        /**
         * Result code for a confirmed delete. It carries a "sceneId" extra, which lets the caller
         * tell it apart from the RESULT_OK sent after a save.
         */
        var RESULT_DELET = 0x62
            private set
    }

    var gatewayAdapter: SceneSelectGatewaySwitchRecyclerAdapter? = null
    private var sceneAdapter: SceneSelectSwitchRecyclerAdapter? = null
    var sceneData: SceneBean? = null
    /**
     * Read once, on first access, and then mutated in place when a gateway switch is moved into
     * the scene.
     */
    val gatewayDeviceList: ArrayList<GatewaySwitchBean>? by lazy {
        intent.getParcelableArrayListExtra<GatewaySwitchBean>("gatewayDeviceList")
    }

    /**
     * Unparcels its own SceneBean, so this list is a different object from sceneData.deviceList,
     * even though both come from the same extra.
     */
    val sceneDeviceList: ArrayList<SceneSwitchBean>? by lazy {
        intent.getParcelableExtra<SceneBean>("sceneData")?.deviceList
    }

    override fun initView() {
        super.initView()
        // With no "sceneData" extra, setup stops here: no listeners are set and neither adapter is
        // created.
        sceneData = intent.getParcelableExtra("sceneData") ?: return

        ivType.setOnClickListener {
            // The dialog callback receives the chosen icon index. That index is stored as
            // sceneType and also picks the edit icon from sceneHeadEditTypeSrc.
            SceneHeadSelectDialog(this@SceneEditActivity, R.style.Custom_Dialog, SceneConstant.sceneHeadTypeSrc) {
                sceneData!!.sceneType = it
                ivType.setImageResource(SceneConstant.sceneHeadEditTypeSrc[it])
            }.show()
        }

        // A new scene has nothing to delete, so the delete button is hidden.
        if (intent.getBooleanExtra("isAdd", false)) {
            ivDeleteScene.visibility = View.GONE
        } else {
            initDeleteSceneButton()
        }

        //获取场景信息
        etSceneName.setText(sceneData!!.sceneName)

        // A sceneType past the end of sceneHeadTypeSrc keeps the layout's icon, since the lookup
        // would index out of range; the rest of the setup goes on.
        if (sceneData!!.sceneType <= SceneConstant.sceneHeadTypeSrc.size - 1) {
            ivType.setImageResource(SceneConstant.sceneHeadEditTypeSrc[sceneData!!.sceneType])
        }
        //切换保存图片
        ivRight.visibility = View.VISIBLE
        ivRight.setImageResource(R.mipmap.icon_save)

        //保存按钮事件
        ivRight.setOnClickListener {
            // Save runs in this order: require at least one switch, refresh the timer text,
            // require a non-blank name, copy the name, the list and its size into sceneData, then
            // send. The outcome arrives later in receive.
            if (sceneAdapter!!.getDataList().size == 0) {
                ToastUtil.show(getString(R.string.sceneHint5))
                return@setOnClickListener
            }
            notifyTimeData(sceneData!!)
            if (etSceneName.text.isNullOrBlank()) {
                ToastUtil.show(getString(R.string.toast_err7))
                return@setOnClickListener
            }
            sceneData!!.sceneName = etSceneName.text.toString()
            sceneData!!.deviceList = sceneAdapter!!.getDataList()
            sceneData!!.switchNumber = sceneAdapter!!.getDataList().size
            //发送保存数据
            SceneTool.sendSceneSaveSceneInfo(SceneDataReceive.sceneBeanToByteString(sceneData!!))
        }

        // The checkboxes write straight into sceneData, so the timer flags sent on save always
        // match what is on screen.
        cbTimingTrunOn.setOnCheckedChangeListener { _, isChecked -> sceneData!!.sceneTimingOnSwicth = isChecked }
        cbTimingTrunOff.setOnCheckedChangeListener { _, isChecked -> sceneData!!.sceneTimingOffSwicth = isChecked }
        notifyTimeData(sceneData!!)
        llTimingTurnOn.setOnClickListener {
            // Sends the current scene to the timing screen; the edited copy comes back through
            // onActivityResult.
            startActivityForResult<SceneTimingActivity>(SCENE_TIMING_REQUEST, "sceneBean" to sceneData!!, "timingType" to SceneTimingActivity.TURN_ON_TYPE)
        }
        llTimingTurnOff.setOnClickListener {
            startActivityForResult<SceneTimingActivity>(SCENE_TIMING_REQUEST, "sceneBean" to sceneData!!, "timingType" to SceneTimingActivity.TURN_OFF_TYPE)
        }


        // Clicking a gateway switch moves it into the scene as a SceneSwitchBean with all three
        // flags false. The move is capped at 20: when the scene list already holds 20 entries, a
        // toast is shown and nothing moves. The lazy lists are updated alongside the adapter
        // lists.
        gatewayAdapter = SceneSelectGatewaySwitchRecyclerAdapter { item, adapter ->
            if (sceneAdapter!!.getDataList().size >= 20) {
                ToastUtil.show(getString(R.string.sceneHint6))
                return@SceneSelectGatewaySwitchRecyclerAdapter
            }
            adapter.getDataList().remove(item)
            sceneAdapter!!.getDataList().add(SceneSwitchBean(item.macAndPid, item.switchName, false, false, false))
            gatewayDeviceList?.remove(item)
            sceneDeviceList?.add(SceneSwitchBean(item.macAndPid, item.switchName, false, false, false))
            notifyDataSetChanged()
        }

        // Clicking a scene switch moves it back to the gateway list as a GatewaySwitchBean with
        // its flag false. Unlike the reverse move, the lazy lists are not touched.
        sceneAdapter = SceneSelectSwitchRecyclerAdapter { item, adapter ->
            adapter.getDataList().remove(item)
            gatewayAdapter!!.getDataList().add(GatewaySwitchBean(item.name, false, item.mac))
            notifyDataSetChanged()
        }

        rvGatewayDeviceList.adapter = gatewayAdapter
        rvSceneDeviceList.adapter = sceneAdapter
    }

    override fun initData() {
        super.initData()
        //去除已经存在的设备
        if (gatewayDeviceList != null && sceneDeviceList != null) {
            // Drops gateway switches already in the scene, comparing macAndPid to the scene
            // entry's mac. The explicit iterator allows removal during the walk. The inner loop
            // stops at the first match, so a switch listed twice is removed once.
            val iterator = gatewayDeviceList!!.iterator()
            while (iterator.hasNext()) {
                val itemA = iterator.next()
                for (itemB in sceneDeviceList!!) {
                    if (itemA.macAndPid == itemB.mac) {
                        iterator.remove()
                        break
                    }
                }
            }
        }
        // Replaces each adapter's contents with the lazy list, when that list exists.
        gatewayDeviceList?.apply {
            gatewayAdapter!!.getDataList().clear()
            gatewayAdapter!!.getDataList().addAll(this)
        }

        sceneDeviceList?.apply {
            sceneAdapter!!.getDataList().clear()
            sceneAdapter!!.getDataList().addAll(this)
        }
        sceneAdapter!!.notifyDataSetChanged()
        gatewayAdapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data is used. sceneData is replaced as a whole object, so later
        // checkbox changes and saves act on the returned scene.
        if (requestCode == SCENE_TIMING_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            data.getParcelableExtra<SceneBean>("sceneBean")?.let {
                sceneData = it
                notifyTimeData(it)
            }
        }
    }

    override fun init() {
        super.init()
        // Subscribes this screen to socket replies; the subscription is removed in
        // onDestroyViewNext.
        ServerClientFactory.getInstance().setReceiveDataListener(this)
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scene_edit
    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        ServerClientFactory.getInstance().removeReceiveDataListener(this)
    }

    /**
     * Both adapters are refreshed because every move changes both lists.
     */
    private fun notifyDataSetChanged() {
        sceneAdapter!!.notifyDataSetChanged()
        gatewayAdapter!!.notifyDataSetChanged()
    }

    /**
     * SceneTool fills the two checkboxes and the four time and weekday text views from the given
     * scene.
     */
    private fun notifyTimeData(data: SceneBean) {
        SceneTool.notifyTimingText(this, cbTimingTrunOn, cbTimingTrunOff, tvTrunOnHAndM, tvTrunOffHAndM, tvTrunOnWeekLoop, tvTrunOffWeekLoop, data)
    }

    private fun initDeleteSceneButton() {
        ivDeleteScene.setOnClickListener {
            // A new dialog is inflated on each click of the delete button.
            val dialog = Dialog(this@SceneEditActivity, R.style.Custom_Dialog)
            val dialogHintView = LayoutInflater.from(this@SceneEditActivity).inflate(R.layout.dialog_delete_gateway_warnning, null)
            tvTitle.setTextColor(ContextCompat.getColor(this@SceneEditActivity, R.color.white))
            val ivRight = dialogHintView.ivRight
            dialogHintView.ivLeft.visibility = View.GONE
            dialogHintView.tvGatewayName.visibility = View.GONE
            dialogHintView.tvHint1.text = getString(R.string.scene_hint)
            dialogHintView.tvHint2.visibility = View.GONE
            dialogHintView.tvHint3.visibility = View.INVISIBLE
            ivRight.setImageResource(R.mipmap.icon_back_dialog)
            ivRight.setOnClickListener {
                dialog.dismiss()
            }
            dialogHintView.ivCancel.setOnClickListener {
                dialog.dismiss()
            }
            // Sends a delete request for the current sceneId. The reply is handled in receive as
            // DELET_SCENE_OK or DELET_SCENE_ERROR.
            dialogHintView.ivOk.setOnClickListener {
                sceneData?.apply {
                    SceneTool.sendSceneDeleteSceneInfo(this.sceneId)
                }
                dialog.dismiss()
            }
            dialogHintView.ivCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(dialogHintView)
            // The back key can cancel the dialog, but a touch outside it cannot.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    override fun connected() {

    }

    override fun unconnect() {

    }

    override fun disconnect() {

    }

    override fun receive(data: String?) {
        // Replies that arrive after the screen is destroyed are dropped. The rest are handled on
        // the UI thread because they touch views and finish the activity.
        if (isDestroyed) {
            return
        }
        runOnUiThread {
            // The reply string is compared against the four scene constants; any other string is
            // ignored.
            when (data) {
                SceneConstant.SAVE_SCENE_OK -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                SceneConstant.SAVE_SCENE_ERR -> {
                    ToastUtil.show(getString(R.string.sceneHint3))
                }
                SceneConstant.DELET_SCENE_OK -> {
                    sceneData?.apply {
                        // The sceneId is put into this activity's own intent, and that intent is
                        // returned as the result data.
                        intent.putExtra("sceneId", sceneId)
                        setResult(RESULT_DELET, intent)
                    }
                    finish()
                }
                SceneConstant.DELET_SCENE_ERROR -> {
                    ToastUtil.show(getString(R.string.sceneHint4))
                }
            }
        }
    }
}
