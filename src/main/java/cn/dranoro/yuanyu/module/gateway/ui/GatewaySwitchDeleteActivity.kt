/*
 * Shows the gateway switches handed over in the intent and lets the user toggle each one or delete
 * it after a confirmation dialog. Deleting sends a disconnect command and shows a loading popup,
 * and a delayed dismiss on the handler hides that popup after 30 seconds. A switch-list
 * notification from EventBus cancels that timer, hides the popup at once and rebuilds the list,
 * while state notifications only refresh single switches. Events reach this screen only between
 * the register call in initView and the unregister call in onDestroyViewNext.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.Utils.DialogUtils.LoadingPopuWindow
import cn.dranoro.yuanyu.entity.event.GatewayNotifyDataEvent
import cn.dranoro.yuanyu.entity.event.SWITCH_LIST_NOTIFY_TYPE
import cn.dranoro.yuanyu.entity.event.SWITCH_STATE_CHANGED_TYE
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.gateway.adapter.GatewaySwicthDeleteAdapter
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import kotlinx.android.synthetic.main.activity_switch_delete.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find

class GatewaySwitchDeleteActivity : BaseActivity<BasePresenter<*>>() {
    lateinit var progressDialog: LoadingPopuWindow
    val handler: Handler = Handler()
    // A single Runnable instance so that removeCallbacks can cancel a pending dismiss
    private val dismissCallback = Runnable {
        // The dismiss is posted with a delay and can run after the activity is gone, so it does
        // nothing once the activity is destroyed.
        if (!isDestroyed) {
            progressDialog.dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_switch_delete

    override fun initPresenter(): BasePresenter<*>? = null

    val gatewaySwicthDeleteAdapter: GatewaySwicthDeleteAdapter by lazy {
        // The first callback sends the inverse of the switch's current state. The second receives
        // the switch id: ids starting with "FD" get a toast saying the device is fixed and cannot
        // be deleted, and all others open the confirmation dialog.
        GatewaySwicthDeleteAdapter({ it, _, isOpen ->
            BaseSendCommand.gatewaySendSwitch(it.macAndPid, !isOpen)
        }, {
            if (it.startsWith("FD")) {
                Toast.makeText(this, "此设备为固定设备,无法删除", Toast.LENGTH_LONG).show()
            } else {
                showDeleteWarning(it)
            }

        })
    }

    override fun initView() {
        super.initView()
        progressDialog = LoadingPopuWindow(this)
        EventBus.getDefault().register(this)
        // The "data" extra is required, and the !! throws if the intent lacks it.
        gatewaySwicthDeleteAdapter.dataList.addAll(intent.getParcelableArrayListExtra("data")!!)
        rvDelete.adapter = gatewaySwicthDeleteAdapter
        tvTitle.text = getString(R.string.deleteSwitchName)
        ivLeft.setOnClickListener { finish() }

    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(switchStateChangeEvent: GatewayNotifyDataEvent) {
        when (switchStateChangeEvent.eventType) {
            SWITCH_STATE_CHANGED_TYE -> {
                gatewaySwicthDeleteAdapter.refreshSwitch(switchStateChangeEvent.data)
            }
            SWITCH_LIST_NOTIFY_TYPE -> {
                // Cancelling first and then running the callback directly hides the popup now and
                // stops a later timed dismiss.
                handler.removeCallbacks(dismissCallback)
                dismissCallback.run()
                // Clearing first makes the notification replace the list, so the duplicate check
                // in addList only drops repeats within this one payload.
                gatewaySwicthDeleteAdapter.dataList.clear()
                addList(switchStateChangeEvent.data)
            }
            else -> {
            }
        }

    }

    // Entries: 8 chars mac/pid, 2 chars state ("00" = on), then the encoded name
    private fun addList(mData: String) {
        // The first 10 characters of the payload are skipped, and empty pieces such as those left
        // by a trailing comma are dropped.
        val switchListStr = mData.substring(10).split(",").filter { it.isNotEmpty() }
        next@ for (i in switchListStr.indices) {
            // Entries shorter than 24 characters are ignored. For an entry "AABBCCDD00" followed
            // by a name, macAndPid is "AABBCCDD", the state flag is true, and the name is decoded
            // from index 10 on.
            if (switchListStr[i].length >= 24) {
                val switchName = switchListStr[i].substring(10)
                val data = GatewaySwitchBean(ByteUtils.getSwitchName(switchName),
                        switchListStr[i].substring(8, 10) == "00",
                        switchListStr[i].substring(0, 8))
                // Entries are compared only by macAndPid, so when ids repeat the first entry is
                // kept and later ones are skipped.
                for (item in gatewaySwicthDeleteAdapter.dataList) {
                    if (item.macAndPid == data.macAndPid) {
                        continue@next
                    }
                }

                gatewaySwicthDeleteAdapter.dataList.add(data)

            }
        }
        // The adapter is refreshed once after the whole loop, even when no entry was added.
        gatewaySwicthDeleteAdapter.notifyDataSetChanged()
    }

    @SuppressLint("InflateParams")
    fun showDeleteWarning(data: String) {
        val warnningDialog = Dialog(this, R.style.Custom_Dialog)
        val viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_delete_ble_warnning, null)
        viewDialog.find<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(this, R.color.white))
        val ivRight = viewDialog.find<ImageView>(R.id.ivRight)
        viewDialog.find<ImageView>(R.id.ivLeft).visibility = View.GONE
        viewDialog.find<TextView>(R.id.tvGatewayName).visibility = View.GONE
        viewDialog.find<TextView>(R.id.tvHint1).text = getString(R.string.ble_hint)
        viewDialog.find<LinearLayout>(R.id.tvHint2).visibility = View.GONE
        viewDialog.find<TextView>(R.id.tvHint3).visibility = View.INVISIBLE
        ivRight.setImageResource(R.mipmap.icon_back_dialog)
        ivRight.setOnClickListener { warnningDialog.dismiss() }
        viewDialog.find<ImageView>(R.id.ivCancel).setOnClickListener { warnningDialog.dismiss() }
        // The timer is removed before it is posted again, so only one 30-second dismiss is ever
        // pending. The list notification that follows the disconnect command closes the popup
        // sooner.
        viewDialog.find<ImageView>(R.id.ivOk).setOnClickListener {
            progressDialog.show("删除中,请稍后")
            handler.removeCallbacks(dismissCallback)
            handler.postDelayed(dismissCallback, 30000)
            BaseSendCommand.sendCommand("AT+DISCONNECT_DEVICE=$data", null)
            warnningDialog.dismiss() }
        viewDialog.find<ImageView>(R.id.ivCancel).setOnClickListener { warnningDialog.dismiss() }
        warnningDialog.setContentView(viewDialog)
        warnningDialog.setCancelable(true)
        // The back key can close the dialog, but a touch outside it cannot.
        warnningDialog.setCanceledOnTouchOutside(false)
        warnningDialog.show()
    }

}
