/*
 * Screen for binding gateway voice commands to switches, with three lists: bindings that already
 * exist, the voice codes taken from voiceCodeHash, and the switches passed in the launching
 * intent. initData asks the presenter for the current bindings. Gateway replies come back as
 * GatewayNotifyDataEvent on the main thread, and onEvent passes each one to the presenter by type.
 * The presenter then calls the notify methods here, which change the adapter lists and refresh
 * them. The EventBus registration made in initData is removed in onDestroy.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.event.GatewayNotifyDataEvent
import cn.dranoro.yuanyu.entity.event.VOICE_ALREADY_TYPE
import cn.dranoro.yuanyu.entity.event.VOICE_DELETE_REQUEST_TYPE
import cn.dranoro.yuanyu.entity.event.VOICE_EDIT_REQUEST_TYPE
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceBean
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceCheckBean
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceCodeCheckBean
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayVoiceAlreadyAdapter
import cn.dranoro.yuanyu.module.gateway.adapter.voiceCodeHash
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayVoiceCodeSelectAdapter
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayVoiceSwitchSelectAdapter
import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayVoiceContract
import cn.dranoro.yuanyu.module.gateway.mvp.present.GatewayVoicePresentImpl
import cn.dranoro.yuanyu.module.scene.tool.SceneTool
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity

import kotlinx.android.synthetic.main.activity_voice.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GatewayVoiceActivity : BaseActivity<GatewayVoicePresentImpl>(), GatewayVoiceContract.View {

    /**
     * The first callback puts the tapped binding into edit mode and the second deletes it; both go
     * to the presenter.
     */
    private val alreadySwitchAdapter: GatewayVoiceAlreadyAdapter by lazy {
        GatewayVoiceAlreadyAdapter({ item ->
            presenter.setEditState(item)
        }, { item ->
            presenter.deleteAlreadyVoiceSwitch(item)
        })
    }
    private val codeAdapter: GatewayVoiceCodeSelectAdapter by lazy {
        GatewayVoiceCodeSelectAdapter()
    }
    private val allSwitchAdapter: GatewayVoiceSwitchSelectAdapter by lazy {
        GatewayVoiceSwitchSelectAdapter()
    }

    /**
     * Read from the intent extra "gatewayDeviceList" on first access; the !! makes a missing extra
     * throw at that point.
     */
    private val gatewayDeviceList: ArrayList<GatewaySwitchBean> by lazy {
        intent.getParcelableArrayListExtra<GatewaySwitchBean>("gatewayDeviceList")!!
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_voice
    }

    override fun initPresenter(): GatewayVoicePresentImpl {
        return GatewayVoicePresentImpl()
    }

    override fun initData() {
        super.initData()
        // Registering before the request below means the subscriber is already in place when the
        // reply event is posted.
        EventBus.getDefault().register(this)

        presenter.getAlreadyVoiceSwitch()

        // Every voice code starts unchecked, listed in the iteration order of voiceCodeHash's
        // keys.
        codeAdapter.dataList.addAll(voiceCodeHash.map { GatewayVoiceCodeCheckBean(it.key, false) })
        allSwitchAdapter.dataList.addAll(gatewayDeviceList.map { GatewayVoiceCheckBean(it, false) })

        rvAlreadySwitch.adapter = alreadySwitchAdapter
        rvVoiceCode.adapter = codeAdapter
        rvAllSwitch.adapter = allSwitchAdapter

        // A checked position of -1 means nothing is selected in that list, so a code and a switch
        // must both be chosen. toByte keeps the low eight bits, so a code of 200 is sent as -56.
        ivSave.setOnClickListener {
            //校验用户是否选中
            if (codeAdapter.checkPosition != -1 && allSwitchAdapter.checkedPosition != -1) {
                presenter.setEditOrAddVoice(codeAdapter.dataList[codeAdapter.checkPosition].code.toByte(), allSwitchAdapter.dataList[allSwitchAdapter.checkedPosition].data.macAndPid)
            } else {
                ToastUtil.show("请选择开关及对应语音控制命令")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(voiceEvent: GatewayNotifyDataEvent) {
        // Event types not listed here are ignored.
        when(voiceEvent.eventType){
            VOICE_ALREADY_TYPE -> presenter.saveDataAndNotifyView(voiceEvent.data, gatewayDeviceList)
            VOICE_DELETE_REQUEST_TYPE -> presenter.setDeleteNotify(voiceEvent.data)
            VOICE_EDIT_REQUEST_TYPE -> presenter.setEditNotify(voiceEvent.data)
        }
    }

    /**
     * Replaces the whole list instead of merging it.
     */
    override fun notifyAlreadyVoiceRecycler(data: ArrayList<GatewayVoiceBean>) {
        alreadySwitchAdapter.dataList.clear()
        alreadySwitchAdapter.dataList.addAll(data)
        alreadySwitchAdapter.notifyDataSetChanged()
    }

    override fun notifyDeleteRequest(isSuccess: Boolean, macAndPid: String) {
        //删除成功
        if (isSuccess) {
            ToastUtil.show("删除成功")
            // Builds the key as mac followed by SceneTool.addZero(index), the same form as
            // macAndPid. Only the first match is removed, and the list is refreshed even when
            // nothing matched.
            val deleteItem = alreadySwitchAdapter.dataList.firstOrNull { it.mac + SceneTool.addZero(it.index) == macAndPid }
            deleteItem?.let { alreadySwitchAdapter.dataList.remove(it) }
            alreadySwitchAdapter.notifyDataSetChanged()
        } else ToastUtil.show("删除失败")
    }

    override fun notifyEditRequest(isSuccess: Boolean, mac: String, index: Int, code: Int) {
        if (isSuccess) {

            var alreadyItem: GatewayVoiceBean? = null
            var position = -1
            // Every match overwrites the previous one, so the last binding with this mac and index
            // wins.
            alreadySwitchAdapter.dataList.forEachIndexed { i, item ->
                if (item.mac == mac && item.index == index) {
                    alreadyItem = item
                    position = i
                }
            }

            // No binding exists yet, so a new one is appended. That only happens when the switch
            // is in the intent's list, because its switchName is needed.
            if (alreadyItem == null) {
                val item: GatewayVoiceCheckBean? = allSwitchAdapter.dataList.firstOrNull {
                    it.data.macAndPid == mac + SceneTool.addZero(index)
                }

                if (item != null)
                    alreadySwitchAdapter.dataList.add(GatewayVoiceBean(code.toByte(), mac, index, item.data.switchName))
            } else {
                // An existing binding keeps its place in the list and only has its code changed.
                alreadyItem!!.code = code.toByte()
                if (position != -1) {
                    alreadySwitchAdapter.dataList[position] = alreadyItem!!
                }
            }
            alreadySwitchAdapter.notifyDataSetChanged()
        } else {
            ToastUtil.show("修改失败")
        }
    }

    /**
     * Selects the code row and the switch row that belong to the binding being edited. When
     * several rows match, the last one stays selected. When none match, the earlier selection is
     * kept.
     */
    override fun notifyEditAdapter(code: Int, macAndIndex: String) {
        codeAdapter.dataList.forEachIndexed { index, item ->
            if (code == item.code) {
                codeAdapter.checkPosition = index
                codeAdapter.notifyDataSetChanged()
            }
        }
        allSwitchAdapter.dataList.forEachIndexed { index, item ->
            if (item.data.macAndPid == macAndIndex) {
                allSwitchAdapter.checkedPosition = index
                allSwitchAdapter.notifyDataSetChanged()
            }
        }
    }
}
