/*
 * A popup list of GatewaySwitchBean items shown in a RecyclerView. Tapping an item passes it to
 * the caller's callback and then closes the popup. The constructor inflates the layout, sizes the
 * window to its content, copies the given items into the adapter and attaches that adapter.
 */
package cn.dranoro.yuanyu.module.gateway.ui.weight

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayWaveSwitchRecyclerAdapter

class WaveSelectSpinner(context: Context,dataList: ArrayList<GatewaySwitchBean>,itemInvoker: (GatewaySwitchBean) -> Unit) : PopupWindow(context) {

    /**
     * The adapter is built on first use, which happens in init. Its click handler runs the
     * caller's callback first and closes the popup after that.
     */
    val mAdapter: GatewayWaveSwitchRecyclerAdapter by lazy {
        GatewayWaveSwitchRecyclerAdapter({
                itemInvoker.invoke(it)
            this.dismiss()
        })
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_wave_select_gateway, null)
        this.contentView = view
        this.width = WindowManager.LayoutParams.WRAP_CONTENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Focusable so the popup takes input focus away from the window beneath it.
        this.isFocusable = true
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.white))
        // The items are copied once, so the caller's list is not kept. Later changes to that list
        // are not shown.
        mAdapter.dataList.addAll(dataList)
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.rvSpinner)
        mRecyclerView.adapter = this.mAdapter
    }

}
