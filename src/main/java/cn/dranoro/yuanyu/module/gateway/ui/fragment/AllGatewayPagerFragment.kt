/*
 * Shows the gateways stored in the local gateway database as a list and lets the user open or
 * delete one. The list is reloaded from the service's findAll on every resume and after each
 * delete, replacing the adapter's contents as a whole. Tapping an entry records its MAC in the
 * "MAC_INFO" preferences and opens ControlMainActivity in gateway mode. The adapter's second
 * callback opens a confirmation dialog whose OK button removes that gateway by MAC.
 */
package cn.dranoro.yuanyu.module.gateway.ui.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.SharedPreferencesUtils
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayRecyclerAdapter
import cn.dranoro.yuanyu.module.home.ControlMainActivity
import cn.dranoro.yuanyu.remote.base.mvp.BaseFragment
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory
import cn.dranoro.yuanyu.sqlite.service.IGatewayService

import org.jetbrains.anko.support.v4.startActivity

class AllGatewayPagerFragment : BaseFragment<BasePresenter<*>>() {

    //本地Preference
    val sharedPreferencesUtils by lazy {
        // Lazy, so it is built on first use, when thisActivity is available; the tap handler
        // writes the last chosen gateway MAC here under "MAC_INFO_VALUE".
        SharedPreferencesUtils(thisActivity, "MAC_INFO", Context.MODE_PRIVATE)
    }

    //网关信息数据库服务类
    val gatewayService by lazy {
        GatewayServiceFactory.getGatewayServiceIntance(thisActivity)
    }

    /**
     * 网关适配器
     */
    private val gatewayAdapter by lazy {
        // The first lambda handles opening a gateway and the second handles a delete request; both
        // receive the GatewayBean of the affected row.
        GatewayRecyclerAdapter({ gatewayBean ->
            val deviceMac = gatewayBean.gmac
            val deviceName = gatewayBean.gname
            val gatewayArgs = Bundle()
            gatewayArgs.putString("deviceMac", deviceMac)
            gatewayArgs.putString("deviceName", deviceName)
            // Besides going in the bundle, the MAC is also kept in preferences, overwriting
            // whichever gateway was chosen before.
            sharedPreferencesUtils.saveInfoToNative("MAC_INFO_VALUE", deviceMac)
            // The bundle travels as the "gateway" extra next to the "currentMode" flag.
            startActivity<ControlMainActivity>("currentMode" to ControlMainActivity.CONNECT_TYPE_GATEWAY, "gateway" to gatewayArgs)
        }, { gatewayBean ->
            showDeleteGatewayWarnningDialog(gatewayBean)
        })
    }

    override fun initView(view: View) {
        super.initView(view)
        //recyclerView 初始化
        val rvGatewayList = this.view!!.findViewById<RecyclerView>(R.id.rvGatewayList)
        // Only the adapter is attached here; its data is filled in onResume, which runs after the
        // view is created.
        rvGatewayList.adapter = gatewayAdapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up gateways added or removed while another screen was in
        // front.
        notifyInfo(gatewayService)
    }

    /**
     * 显示的更新数据
     */
    fun notifyInfo(gatewayService: IGatewayService) {
        // Clearing before addAll keeps the same list instance the adapter holds; an empty findAll
        // result leaves the list empty.
        gatewayAdapter.dataList.clear()
        gatewayAdapter.dataList.addAll(gatewayService.findAll())
        gatewayAdapter.notifyDataSetChanged()
    }

    /**
     * 删除网关接口
     */
    fun showDeleteGatewayWarnningDialog(data: GatewayBean) {
        // A new dialog is built for each request, so each one carries only the bean it was opened
        // for.
        val warnningDialog = Dialog(thisActivity, R.style.Custom_Dialog)
        val dialogView = LayoutInflater.from(thisActivity).inflate(R.layout.dialog_delete_gateway_warnning, null)
        val ivRight = dialogView.findViewById<ImageView>(cn.dranoro.yuanyu.test.R.id.ivRight)
        val ivLeft = dialogView.findViewById<ImageView>(cn.dranoro.yuanyu.test.R.id.ivLeft)
        ivLeft.visibility = View.GONE
        val tvGatewayName = dialogView.findViewById<TextView>(cn.dranoro.yuanyu.test.R.id.tvGatewayName)
        tvGatewayName.text = data.gname
        ivRight.setImageResource(R.mipmap.icon_back_dialog)

        //点击关闭对话框
        ivRight.setOnClickListener {
            warnningDialog.dismiss()
        }

        dialogView.findViewById<ImageView>(R.id.ivCancel).setOnClickListener { warnningDialog.dismiss() }
        // OK removes the row by gmac, reloads the list from the database, then closes; ivCancel
        // and ivRight only close.
        dialogView.findViewById<ImageView>(R.id.ivOk).setOnClickListener {
            gatewayService.remove(data.gmac)
            notifyInfo(gatewayService)
            warnningDialog.dismiss()
        }
        dialogView.findViewById<ImageView>(R.id.ivCancel).setOnClickListener { warnningDialog.dismiss() }
        warnningDialog.setContentView(dialogView)
        warnningDialog.setCancelable(true)
        // The back key dismisses the dialog, but a touch outside it does not.
        warnningDialog.setCanceledOnTouchOutside(false)
        warnningDialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pager_allgateway
    }
}
