/*
 * Builds popup menus, shows them over an anchor view and keeps the last one shown so that a single
 * dismiss call can close it. The local-control popup is placed next to its anchor by
 * calculatePopWindowPos. The gateway list popup is centered and fills a GatewayControlAdapter
 * whose row actions forward to the caller's callbacks. The adapter stays in a field after the list
 * popup is shown, so refreshHomeRecyclerAdapter can later replace its rows without rebuilding the
 * window.
 */
package cn.dranoro.yuanyu.Utils.DialogUtils

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.module.home.adapter.GatewayControlAdapter
import cn.dranoro.yuanyu.module.local.ui.dialog.LocalConnectDialogTools

import com.evnovio.kutil.view.JavaUiTools

class PopuwindowList(var context: Context) {
    /**
     * Each show call overwrites this without dismissing the window it held before, so dismiss only
     * closes the most recent popup.
     */
    var currentPopuwindow: PopupWindow? = null
    fun dismiss() {
        currentPopuwindow?.dismiss()
    }

    /**
     * Inflates with the context parameter, not the class field. The rename option passes address,
     * index and name to the rename dialog before closing, and every other option only closes the
     * popup.
     */
    fun showLocalPopwindow(context: Context, parentView: View, address: String?, index: Int, name: String): Unit {
        val myView = LayoutInflater.from(context).inflate(R.layout.popuwindow_local_control, null, false)
        val updateName = myView?.findViewById(R.id.update_name) as View
        updateName.setOnClickListener {
            LocalConnectDialogTools.inputSwitcnNameDialog(context, address, index, name)
            dismiss()
        }
        val openTime = myView?.findViewById(R.id.open_time) as View
        openTime.setOnClickListener {
            dismiss()
        }
        val closeLightTime = myView?.findViewById(R.id.close_time) as View
        closeLightTime.setOnClickListener {
            dismiss()
        }
        val cleanTime = myView?.findViewById(R.id.clean_time) as View
        cleanTime.setOnClickListener {
            dismiss()
        }
        val btWaveSet = myView?.findViewById(R.id.btWaveSet) as View
        btWaveSet.setOnClickListener {
            dismiss()
        }
        val closeTime = myView?.findViewById(R.id.close_time_5) as View
        closeTime.setOnClickListener {
            dismiss()
        }
        val window = PopupWindow(myView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val pos = calculatePopWindowPos(parentView, myView)
        window.isOutsideTouchable = true
        window.isTouchable = true
        // Coordinates are absolute screen positions from the top-left corner, matching the
        // getLocationOnScreen values that calculatePopWindowPos starts from.
        window.showAtLocation(parentView, Gravity.TOP or Gravity.START, pos[0], pos[1])
        currentPopuwindow = window
    }

    /**
     * Stays null until showHomeRecyclerPopupwindow runs, so refreshHomeRecyclerAdapter does
     * nothing before then.
     */
    var homeRecyclerAdapter: GatewayControlAdapter? = null

    @SuppressLint("WrongConstant")
    fun showHomeRecyclerPopupwindow(parentView: View,
                                    gatewayAddInvoke: () -> Unit,
                                    data: ArrayList<GatewayBean>,
                                    gatewaySelectInvoke: (gateway: GatewayBean) -> Unit,
                                    gatewayRoomControlInvoke: (mapList: GatewayBean) -> Unit,
                                    gatewayTypeControlInvoke: (mapList: GatewayBean) -> Unit,
                                    gatewayMatchingInvoke: (eachGateway: GatewayBean) -> Unit,
                                    gatewayShareInvoke: (gateway: GatewayBean) -> Unit,
                                    gatewayDeleteInvoke: (gateway: GatewayBean) -> Unit) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow_home_gateway, null, false)
        val tvAddGateway = contentView?.findViewById(cn.dranoro.yuanyu.test.R.id.tvAddGateway) as TextView
        tvAddGateway.setOnClickListener {
            gatewayAddInvoke.invoke()
        }
        // The adapter has no rename action here, so its first callback is empty; the type control
        // and matching callbacks have no row in it.
        homeRecyclerAdapter = GatewayControlAdapter({ item: GatewayBean ->
        }, {
            gatewaySelectInvoke.invoke(it)
        }, {
            gatewayRoomControlInvoke.invoke(it)
        }, {
            gatewayShareInvoke.invoke(it)
        }, {
            gatewayDeleteInvoke.invoke(it)
        })
        val rvGatewayControl = contentView.findViewById<RecyclerView>(R.id.rvGatewayControl)
        rvGatewayControl.adapter = homeRecyclerAdapter
        // The adapter's list is emptied and refilled in place rather than replaced. If dataList is
        // null, nothing is copied, but the adapter is still notified.
        homeRecyclerAdapter?.let {
            it.dataList?.let {
                it.clear()
            }
        }
        homeRecyclerAdapter?.let {
            it.dataList?.let {
                it.addAll(data)
            }
        }
        homeRecyclerAdapter?.notifyDataSetChanged()
        val window = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        calculatePopWindowPos(parentView, contentView)
        window.isOutsideTouchable = true
        window.isTouchable = true
        window.showAtLocation(parentView, Gravity.CENTER, 0, 0)
        currentPopuwindow = window
    }

    /**
     * Uses the same clear-then-addAll sequence as the first showing. Duplicates in data are kept
     * as separate rows, and an empty list leaves the popup with no rows.
     */
    fun refreshHomeRecyclerAdapter(data: ArrayList<GatewayBean>) {
        homeRecyclerAdapter?.let {
            it.dataList?.let {
                it.clear()
            }
        }
        homeRecyclerAdapter?.let {
            it.dataList?.let {
                it.addAll(data)
            }
        }
        homeRecyclerAdapter?.notifyDataSetChanged()
    }

    // Right-aligns the popup to the screen; places it above the anchor when there is not enough room below.
    private fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray {
        val windowPos = IntArray(2)
        val anchorLoc = IntArray(2)
        anchorView.getLocationOnScreen(anchorLoc)
        val anchorHeight = anchorView.height
        val screenHeight = JavaUiTools.getScreenHeight(anchorView.context)
        val screenWidth = JavaUiTools.getScreenWidth(anchorView.context)
        // Measuring with UNSPECIFIED gives the content's natural size, because the inflated view
        // is not attached yet and has no size of its own.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val windowHeight = contentView.measuredHeight
        val windowWidth = contentView.measuredWidth
        // Example: a screen height of 1920 with an anchor top of 1700 and a height of 100 leaves
        // 120 pixels below the anchor. A 300-pixel popup does not fit there, so it goes above at y
        // = 1400. With a screen width of 1080 and a popup width of 400, x = 680. When the room is
        // exactly equal to the popup height, it still shows below.
        val isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight)
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth
            windowPos[1] = anchorLoc[1] - windowHeight
        } else {

            windowPos[0] = screenWidth - windowWidth
            windowPos[1] = anchorLoc[1] + anchorHeight

        }
        return windowPos
    }
}
