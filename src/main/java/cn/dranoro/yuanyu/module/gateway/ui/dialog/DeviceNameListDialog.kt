/*
 * Shows the switches built from the data string and lets each one be toggled or renamed through
 * BaseSendCommand. Gateway replies arrive as GatewayNotifyDataEvent on EventBus and refresh the
 * adapter's switch or edit state. The dialog subscribes in onCreate and unsubscribes in
 * onDetachedFromWindow. The left icon hands control to dissmissInvorke, while the right icon runs
 * againInvorke and then closes the dialog.
 */
package cn.dranoro.yuanyu.module.gateway.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.entity.event.GatewayNotifyDataEvent
import cn.dranoro.yuanyu.entity.event.NAME_REQUEST_TYPE
import cn.dranoro.yuanyu.entity.event.SWITCH_STATE_CHANGED_TYE
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.gateway.adapter.GatewaySwitchNameEditListAdapter
import cn.dranoro.yuanyu.tools.ByteTools

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceNameListDialog(
        context: Context, themeResId: Int, data: String, dissmissInvorke: ()->Unit, againInvorke: ()->Unit
) : Dialog(context, themeResId) {

    val handler: Handler by lazy { Handler() }

    /**
     * A switch tap sends the opposite of the state passed for that switch. Saving a name goes
     * through sendName so its length check applies.
     */
    val adapter: GatewaySwitchNameEditListAdapter by lazy {
        GatewaySwitchNameEditListAdapter(
                { switchData, position, isOpen ->
                    BaseSendCommand.gatewaySendSwitch(switchData.macAndPid, !isOpen)
                },
                { switchData, newName ->
                    DeviceNameListDialog.sendName(context, switchData, newName)
                })
    }

    init {
        setContentView(R.layout.dialog_device_name_list_test)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvTitle).text = "添加成功"
        // Clearing first means the list holds only what addList adds from data.
        adapter.dataList.clear()
        adapter.addList(data)
        findViewById<RecyclerView>(R.id.rvNewDevice).adapter = adapter
        findViewById<ImageView>(R.id.ivRight).setImageResource(R.mipmap.icon_add)

        // Only the callback runs here and this listener does not dismiss the dialog, so closing it
        // is left to dissmissInvorke.
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            dissmissInvorke()
        }
        // againInvorke runs before dismiss, so the callback still sees the dialog showing.
        findViewById<ImageView>(R.id.ivRight).setOnClickListener {
            againInvorke()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here is paired with unregistering in onDetachedFromWindow, so onEvent
        // receives events only while the dialog window is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode lets the adapter refresh its views directly. Event types other than the two
     * below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(switchNameEvent: GatewayNotifyDataEvent) {
        when (switchNameEvent.eventType) {
            SWITCH_STATE_CHANGED_TYE -> {
                // 刷新设备开关状态
                adapter.refreshSwitch(switchNameEvent.data)
            }
            NAME_REQUEST_TYPE -> {
                // 刷新编辑状态
                adapter.refreshEditState(switchNameEvent.data)
            }
        }
    }

    companion object {
        fun sendName(context: Context, data: GatewaySwitchBean, newName: String) {
            // An empty entry falls back to the current switchName, so the existing name is sent
            // again. Spaces are stripped before encoding.
            val name = if (newName.isEmpty()) data.switchName else newName
            val nameHex = ByteTools.nameToHex(name.replace(" ", ""))
            // Two hex characters make one byte. A 14-character hex string is 7 bytes and is sent,
            // while a 16-character one is 8 bytes and only shows the toast.
            val byteLength = nameHex.count() / 2
            if (byteLength <= 7) {
                val stuffAddZero = ByteUtils.hexStringAddZero(nameHex, 7)
                // The padded hex follows macAndPid directly, with no separator.
                BaseSendCommand.sendCommand("AT+SET_NAME=${data.macAndPid}$stuffAddZero", null)
            } else {
                Toast.makeText(context, context.getString(R.string.switchName_hint), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
