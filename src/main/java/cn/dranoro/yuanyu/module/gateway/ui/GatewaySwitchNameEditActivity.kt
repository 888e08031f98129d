/*
 * Shows the gateway switches passed in the intent as an editable list and forwards the user's
 * edits and toggles to the gateway. The list arrives under the "data" extra and is wrapped into
 * adapter items. GatewayNotifyDataEvent replies arrive on the main thread and refresh the adapter.
 * The EventBus subscription runs from initView until onDestroyViewNext.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.support.v7.widget.RecyclerView
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.entity.GatewayChangeSwitchBean
import cn.dranoro.yuanyu.entity.event.GatewayNotifyDataEvent
import cn.dranoro.yuanyu.entity.event.NAME_REQUEST_TYPE
import cn.dranoro.yuanyu.entity.event.SWITCH_STATE_CHANGED_TYE
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.gateway.adapter.GatewaySwicthNameEditAdapter
import cn.dranoro.yuanyu.module.gateway.ui.dialog.DeviceNameListDialog
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 描述： 网关开关名称列表 编辑界面
 */
class GatewaySwitchNameEditActivity : BaseActivity<BasePresenter<*>>() {

    val adapter by lazy {
        // The first lambda sends a new name. The second sends the inverse of the switch's current
        // status for its macAndPid, so each tap requests a toggle.
        GatewaySwicthNameEditAdapter({ name, data ->
            DeviceNameListDialog.sendName(this, data, name)
            // After a name is sent, the soft keyboard is requested to stay visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }) { switchBean, position, status ->
            BaseSendCommand.gatewaySendSwitch(switchBean.macAndPid, !status)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_swicth_edit_name

    override fun initPresenter(): BasePresenter<*>? = null

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.editSwitchName)
        findViewById<ImageView>(R.id.ivRight).setOnClickListener{ finish() }

        // Clearing first keeps a repeated initView from appending duplicate rows.
        adapter.dataList.clear() // 先清空得数据
        // The !! throws if the extra is absent, so callers must always supply the list under
        // "data".
        val dataList = intent.getParcelableArrayListExtra<GatewaySwitchBean>("data")!!
        val changeDataList = arrayListOf<GatewayChangeSwitchBean>()
        dataList.forEach {
            // Each switch is wrapped with false as its second argument.
            changeDataList.add(GatewayChangeSwitchBean(it, false))
        }
        adapter.dataList.addAll(changeDataList)

        with(findViewById<RecyclerView>(R.id.rvSwitchNameEdit)) {
            adapter = this@GatewaySwitchNameEditActivity.adapter
        }

    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        // This pairs with the register call in initView. Without it, the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(switchNameEvent: GatewayNotifyDataEvent) {
        // 114: edit state changed, 115: switch data changed
        when (switchNameEvent.eventType) {
            // Any other event type falls through and is ignored.
            NAME_REQUEST_TYPE -> adapter.refreshEditState(switchNameEvent.data)
            SWITCH_STATE_CHANGED_TYE -> adapter.refreshSwitch(switchNameEvent.data)
        }
    }
}
