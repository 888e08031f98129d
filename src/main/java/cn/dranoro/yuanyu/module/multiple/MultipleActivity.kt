/*
 * Shows the switch teams stored on the gateway and opens MultipleEditActivity to edit one or add a
 * new one. It registers itself as the TCP reply listener in initView, asks for the team list in
 * onResume, and handles each reply in receive. A "+INTERACTIVE_LIST" reply replaces the adapter's
 * teams, and MultipleTool then marks which switches are bound. The listener is removed in
 * onDestroyViewNext.
 */
package cn.dranoro.yuanyu.module.multiple

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.multiple.adapter.MultipleSwitchTeamAdapter
import cn.dranoro.yuanyu.module.multiple.tool.MultipleTool
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tcp.ServerClientFactory
import cn.dranoro.yuanyu.tcp.SocketClientUtils

import org.jetbrains.anko.startActivity

class MultipleActivity : BaseActivity<BasePresenter<*>>(), SocketClientUtils.TCPReceiveDataListener {

    companion object {
        /**
         * Mode codes sent as the "type" extra to MultipleEditActivity; the private setters leave
         * them read-only outside this class.
         */
        var edit = 1
            private set
        var add = 2
            private set
    }

    private val multipleAdapter by lazy {
        MultipleSwitchTeamAdapter {
            // The tapped team goes as the selection, together with the full switch list, so the
            // editor can offer every switch.
            startActivity<MultipleEditActivity>("allSwitchData" to allSiwcthData, "selectSwitchData" to it, "type" to edit)
        }
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.Multiple_connections)
        findViewById<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.icon_back_dialog)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }
        // Registers for TCP replies before the list request in onResume, so the reply to it is
        // not missed.
        ServerClientFactory.getInstance().setReceiveDataListener(this)
        findViewById<RecyclerView>(R.id.rvAllMultipleTeam).adapter = multipleAdapter
        findViewById<ImageView>(R.id.ivAddMultiple).setOnClickListener {
            // The list holds at most 13 teams; when 13 are shown, a toast appears and the editor
            // does not open.
            if (multipleAdapter.dataList.size >= 13) {
                ToastUtil.show(getString(R.string.multipleLimit))
                return@setOnClickListener
            }
            // A new team takes the number after the current count, with no switches; with 3 teams
            // shown it gets teamNum 4.
            startActivity<MultipleEditActivity>("allSwitchData" to allSiwcthData, "selectSwitchData" to MultipleBean(multipleAdapter.dataList.size + 1, 0, arrayListOf()), "type" to add)
        }
    }

    // The teams are listed again each time the screen shows, so an edit is seen on return.
    override fun onResume() {
        super.onResume()
        MultipleTool.sendGetMultipleList()
    }

    /**
     * Read from the intent on first use, and the same list instance is updated by receive.
     */
    val allSiwcthData by lazy {
        intent.getParcelableArrayListExtra<GatewaySwitchBean>("data")
    }

    override fun getLayoutId() = R.layout.activit_multiple

    override fun connected() {
    }

    override fun disconnect() {
    }

    override fun unconnect() {
    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        ServerClientFactory.getInstance().removeReceiveDataListener(this)
    }

    override fun receive(data: String?) {
        // Null replies are ignored.
        if (data == null) return
        // The adapter and the switch flags are changed on the UI thread.
        runOnUiThread {
            if (data.startsWith("+INTERACTIVE_LIST")) {
                // Skip the prefix and the separator character after it
                val s = data.substring(18, data.length)
                val multipleTeam = MultipleTool.getMultipleAddList(s)
                // Every bind flag is cleared first, so a switch that is no longer in any team does
                // not stay marked once MultipleTool sets the flags from the new list.
                allSiwcthData.forEach {
                    it.isBind = false
                }
                multipleAdapter.dataList.clear()
                multipleAdapter.dataList.addAll(multipleTeam)
                multipleAdapter.notifyDataSetChanged()
                MultipleTool.setAllSwitchBindState(allSiwcthData, multipleTeam)
            }
        }
    }
}
