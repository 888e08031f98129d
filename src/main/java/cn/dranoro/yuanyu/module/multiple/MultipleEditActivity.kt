/*
 * Lets the user choose which gateway switches belong to one multiple-control group, then save or
 * delete that group over the shared TCP client. The switches come from the intent: the group's
 * current members form the selected list, and every switch whose isBind flag is false forms the
 * unselected list. Tapping a row moves that bean to the other backing list, flips its isBind flag
 * and calls notifyAdapter, which copies both backing lists into the adapters again. Confirm and
 * the delete dialog send commands through MultipleTool, and receive closes the screen once the
 * gateway answers OK. The activity registers as the TCP listener in initView and unregisters in
 * onDestroyViewNext.
 */
package cn.dranoro.yuanyu.module.multiple

import android.app.Dialog
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.multiple.adapter.MultipleSwitchEditAdapter
import cn.dranoro.yuanyu.module.multiple.tool.MultipleTool
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tcp.ServerClientFactory
import cn.dranoro.yuanyu.tcp.SocketClientUtils

class MultipleEditActivity : BaseActivity<BasePresenter<*>>(), SocketClientUtils.TCPReceiveDataListener {

    /**
     * Backs the group's member list; tapping a member unbinds it and returns it to the unselected
     * pool, with no lower limit on group size.
     */
    val selectAdapter by lazy {
        MultipleSwitchEditAdapter { _, switchBean ->
            selectSwitchData.remove(switchBean)
            switchBean.isBind = false
            notSelectSwitchData.add(switchBean)
            notifyAdapter()
        }
    }

    /**
     * Backs the pool of free switches; with three members already selected a tap returns early and
     * neither list changes, while at two members the tap moves the switch and the group reaches
     * three.
     */
    val notSelectAdapter by lazy {
        MultipleSwitchEditAdapter { _, switchBean ->
            // a group holds at most three switches
            if (selectSwitchData.size >= 3)
                return@MultipleSwitchEditAdapter
            notSelectSwitchData.remove(switchBean)
            switchBean.isBind = true
            selectSwitchData.add(switchBean)
            notifyAdapter()
        }
    }


    val allSwitchData by lazy {
        intent.getParcelableArrayListExtra<GatewaySwitchBean>("allSwitchData")!!
    }
    /**
     * Both click handlers change this list in place, and notifyAdapter copies it into
     * selectAdapter.dataList, which Confirm sends.
     */
    val selectSwitchData by lazy {
        intent.getParcelableExtra<MultipleBean>("selectSwitchData")!!.multipleTeam
    }

    /**
     * The group number read from the same extra; it names the group in both the save and the
     * delete command.
     */
    val teamNum by lazy {
        intent.getParcelableExtra<MultipleBean>("selectSwitchData")!!.teamNum
    }

    /**
     * Built once, on first access, from the isBind flags as they came in; after that only the
     * click handlers change it.
     */
    val notSelectSwitchData by lazy {
        val list = ArrayList<GatewaySwitchBean>()
        allSwitchData.forEach {
            if (it.isBind.not())
                list.add(it)
        }
        list
    }

    /**
     * Fills each adapter's list from the backing lists; later changes go through notifyAdapter.
     */
    override fun initData() {
        super.initData()
        notSelectAdapter.dataList.addAll(notSelectSwitchData)
        selectAdapter.dataList.addAll(selectSwitchData)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_multiple_edit
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        ServerClientFactory.getInstance().setReceiveDataListener(this)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.multiple_edit)
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            // A missing extra counts as add, and in that mode the delete button only closes the
            // screen without contacting the gateway.
            val type = intent.getIntExtra("type", MultipleActivity.add)
            if (type == MultipleActivity.add) {
                finish()
            } else if (type == MultipleActivity.edit) {
                // In edit mode the group already exists, so a dialog asks for confirmation before
                // the delete command is sent.
                val dialog=Dialog(this@MultipleEditActivity,R.style.Custom_Dialog)
                val inflater = LayoutInflater.from(this@MultipleEditActivity)
                val v = inflater.inflate(R.layout.dialog_delete_multiple_warnning, null)
                val tActivate = v.findViewById<View>(R.id.dialogTitle).findViewById<TextView>(R.id.tvTitle)
                tActivate.setTextColor(ContextCompat.getColor(this@MultipleEditActivity, R.color.white))
                tActivate.setText(R.string.deleteMultiple)
                val delete = v.findViewById<ImageView>(R.id.ivRight)
                val errorHint = v.findViewById<ImageView>(R.id.ivLeft)
                errorHint.visibility = View.GONE
                v.findViewById<TextView>(R.id.tvHint1).setText(getString(R.string.Multiple_hint1))
                delete.setImageResource(R.mipmap.icon_back_dialog)
                delete.setOnClickListener {
                    dialog.dismiss()
                }
                v.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
                    dialog.dismiss()
                }
                // The dialog closes at once; success or failure shows later in receive.
                v.findViewById<ImageView>(R.id.ivOk).setOnClickListener {
                    //删除分组信息的命令
                    MultipleTool.sendDelMultipleList(teamNum)
                    dialog.dismiss()
                }
                v.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
                    dialog.dismiss()
                }
                dialog.setContentView(v)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }
        // Sends the current selection, which may be empty, and leaves the screen open until
        // receive sees an OK reply.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            //保存分组信息的命令
            MultipleTool.sendSaveMultipleList(
                    MultipleTool.getSendSaveDataStr(teamNum, selectAdapter.dataList))
        }
        findViewById<RecyclerView>(R.id.rvSelectMultiple).adapter = selectAdapter
        findViewById<RecyclerView>(R.id.rvNotSelectMultiple).adapter = notSelectAdapter

    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        // Stops the client from delivering replies to this activity after it is destroyed.
        ServerClientFactory.getInstance().removeReceiveDataListener(this)
    }


    /**
     * One tap changes both lists, so both adapters are refilled and refreshed.
     */
    private fun notifyAdapter() {
        notSelectAdapter.dataList.clear()
        notSelectAdapter.dataList.addAll(notSelectSwitchData)
        selectAdapter.dataList.clear()
        selectAdapter.dataList.addAll(selectSwitchData)
        notSelectAdapter.notifyDataSetChanged()
        selectAdapter.notifyDataSetChanged()
    }

    /**
     * This screen ignores changes in connection state.
     */
    override fun connected() {

    }

    override fun disconnect() {

    }

    override fun unconnect() {

    }

    /**
     * Null is ignored and the UI work is posted to the main thread. Only OK or ERR replies to save
     * or delete are acted on; any other line is dropped.
     */
    override fun receive(data: String?) {
        if(data==null)
            return
        runOnUiThread {
            if (data.startsWith("+DEL_INTERACTIVE=OK")||data.startsWith("+INTERACTIVE_SAVE=OK")) {
                ToastUtil.show(getString(R.string.multiple_edit_ok))
                // Either OK reply ends editing and goes back to the previous screen.
                this@MultipleEditActivity.finish()
            }
            if (data.startsWith("+INTERACTIVE_SAVE=ERR")||data.startsWith("+DEL_INTERACTIVE=ERR")) {
                ToastUtil.show(getString(R.string.multiple_edit_erro))
            }
        }
    }
}
