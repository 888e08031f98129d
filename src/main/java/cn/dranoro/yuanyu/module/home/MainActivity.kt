/*
 * Hosts a switch-control screen that runs in local mode or gateway mode, chosen from the
 * "currentMode" intent extra when initView builds the view. initView puts the matching fragment
 * into flSwitchFragment and fills the drawer's icon and label rows. drawerClickListener then binds
 * those rows to calls on the same lazily created fragment instances. The pull-to-refresh handler
 * branches on currentConnectType, which setLocalSwitchFragment and setGatewaySwitchFragment
 * reassign, so a refresh goes to whichever fragment was put in last. The gateway path reads
 * deviceMac and deviceName from the "gateway" bundle extra and hands them to the fragment and to
 * the rename dialog.
 */
package cn.dranoro.yuanyu.module.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.view.GravityCompat
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.AnimationUtil
import cn.dranoro.yuanyu.Utils.EasyImageUtils
import cn.dranoro.yuanyu.Utils.TextUtils
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.module.gateway.ui.fragment.SwitchGatewayFragment
import cn.dranoro.yuanyu.module.local.listener.FragmentInteraction
import cn.dranoro.yuanyu.module.local.mvp.contract.MainContract
import cn.dranoro.yuanyu.module.local.mvp.present.MainPresentImpl
import cn.dranoro.yuanyu.module.local.ui.fragment.SwitchLocalFragment
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.service.BluetoothService
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity<MainPresentImpl>(), MainContract.View, FragmentInteraction {
    // Forwards to the non-null overload below; a null argument throws NullPointerException at the
    // !! conversion.
    override fun setRefreshing(isRefreshing: Boolean?) {
        setRefreshing(isRefreshing!!)
    }

    // Assigned only in setGatewaySwitchFragment, so it stays null in local mode; the rename dialog
    // uses it as the lookup key for the stored gateway record.
    private var deviceMac: String? = null
    // Public and reassigned by both set*Fragment methods; the refresh listener reads it on every
    // pull.
    var currentConnectType: Int = CONNECT_TYPE_LOCAL
    private lateinit var fragmentManager: FragmentManager
    private var deviceName: String? = null
    // Lazy, so the same instance is placed in the container and called by every drawer handler.
    val localSwitchFragment: SwitchLocalFragment by lazy { SwitchLocalFragment() }
    val gatwaySwitchFragment: SwitchGatewayFragment by lazy { SwitchGatewayFragment() }
    private lateinit var easyImageUtils: EasyImageUtils

    // fragmentManager is lateinit and the set*Fragment methods use it, so this must run before
    // either of them.
    override fun init() {
        super.init()
        fragmentManager = supportFragmentManager
        easyImageUtils = EasyImageUtils()
    }

    override fun initView() {
        // A value other than 0 or 1 matches neither branch: no fragment is shown, the drawer rows
        // keep their layout defaults, and drawerClickListener binds none of them.
        this.currentConnectType = intent.getIntExtra("currentMode", CONNECT_TYPE_LOCAL)
        if (this.currentConnectType == CONNECT_TYPE_LOCAL) {
            setLocalSwitchFragment()
            tvName.visibility = View.GONE
            ivOne.setImageResource(R.mipmap.icon_shuanglian)
            tvOne.text = getString(R.string.shuanglian)
            ivTwo.setImageResource(R.mipmap.icon_password_set)
            tvTwo.text = getString(R.string.pswSet)
            ivThree.setImageResource(R.mipmap.icon_network)
            tvThree.text = getString(R.string.network)
            ivFour.setImageResource(R.mipmap.icon_unnetwork)
            tvFour.text = getString(R.string.unNetword)
            ivFive.setImageResource(R.mipmap.icon_all_turnon)
            tvFive.text = getString(R.string.all_open)
            ivSix.setImageResource(R.mipmap.icon_all_turnoff)
            tvSix.text = getString(R.string.all_close)
        } else if (this.currentConnectType == CONNECT_TYPE_GATEWAY) {
            // This must come before the tvName assignment, because it is what reads deviceName
            // from the intent; in the other order the label would get null.
            setGatewaySwitchFragment()
            tvName.visibility = View.VISIBLE
            tvName.text = deviceName
            // Only five rows are filled here; drawerClickListener hides llSix in this mode.
            ivOne.setImageResource(R.mipmap.icon_scene_name_edit)
            tvOne.text = getString(R.string.editName)
            ivTwo.setImageResource(R.mipmap.icon_room_control)
            tvTwo.text = getString(R.string.sceneControl)
            ivThree.setImageResource(R.mipmap.icon_share)
            tvThree.text = getString(R.string.shareGateway)
            ivFour.setImageResource(R.mipmap.icon_all_turnon)
            tvFour.text = getString(R.string.all_open)
            ivFive.setImageResource(R.mipmap.icon_all_turnoff)
            tvFive.text = getString(R.string.all_close)
        }
        ivLeft.setImageResource(R.mipmap.icon_drawer)
        ivLeft.setOnClickListener {
            DlMenu.openDrawer(GravityCompat.START)
        }
        ivRight.setImageResource(R.mipmap.icon_back_dialog_white)
        ivRight.setOnClickListener {
            finish()
        }
        drawerClickListener(this.currentConnectType)
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        srlRefresh.setOnRefreshListener {
            when {
                // In local mode a pull to refresh only stops the spinner while BluetoothService has
                // no instance.
                this.currentConnectType == CONNECT_TYPE_LOCAL -> if (BluetoothService.getInstance() != null) {
                    localSwitchFragment.refreshConnectAndScan()
                } else {
                    setRefreshing(false)
                }
                // The gateway branch never stops the spinner here, so it keeps running until
                // setRefreshing(false) is called elsewhere.
                this.currentConnectType == CONNECT_TYPE_GATEWAY -> gatwaySwitchFragment.onRefreshAdapter()
            }
        }
        // The spinner's end position is 300 dp, converted to pixels for this display; false leaves
        // the spinner unscaled.
        srlRefresh.setProgressViewEndTarget(false, AnimationUtil.dpToPx(this, 300))
    }

    // Runs once, from initView, with the mode at that moment; if a set*Fragment call later changes
    // the mode, these handlers are not rebound.
    private fun drawerClickListener(currentConnectType: Int) {
        when (currentConnectType) {
            CONNECT_TYPE_LOCAL -> {
                llOne.setOnClickListener { localSwitchFragment.shuanglianSet() }
                llTwo.setOnClickListener { localSwitchFragment.passwordSet() }
                llThree.setOnClickListener { localSwitchFragment.doNetworkSet() }
                llFour.visibility = View.VISIBLE
                llFour.setOnClickListener { localSwitchFragment.doUnNetworkSet() }
                llFive.setOnClickListener { localSwitchFragment.turnAllSwitch(true) }
                llSix.setOnClickListener { localSwitchFragment.turnAllSwitch(false) }
            }
            CONNECT_TYPE_GATEWAY -> {
                llOne.setOnClickListener {
                    // A new dialog is built on each click, and it is not cancelable, so only ivOk
                    // or ivCancel closes it.
                    val myDialog: android.app.Dialog = android.app.Dialog(this, R.style.Custom_Dialog)
                    myDialog.setContentView(R.layout.dialog_change_gateway_name)
                    myDialog.setCancelable(false)
                    // This field holds the new gateway name, despite its id.
                    val etPassword = myDialog.findViewById<EditText>(R.id.etPassword)
                    myDialog.findViewById<RelativeLayout>(R.id.rlTool).findViewById<ImageView>(R.id.ivLeft).visibility = (View.GONE)
                    myDialog.findViewById<RelativeLayout>(R.id.rlTool).findViewById<ImageView>(R.id.ivRight).visibility = (View.GONE)
                    myDialog.findViewById<ImageView>(R.id.ivOk).setOnClickListener {
                        // The dialog closes before validation, so an empty name dismisses it and
                        // shows only the toast.
                        myDialog.dismiss()
                        val newName = etPassword.text.toString()
                        /** 判断名称是否为空*/
                        if (TextUtils.isEmpty(newName)) {
                            ToastUtil.show(getString(R.string.toast_err26))
                            return@setOnClickListener
                        } else {
                            // A fresh bean is built from deviceMac and the new name, with pid and
                            // dcbpassword copied from the stored record so the update keeps them;
                            // updateByGmac then writes it back.
                            val gatewayBean = GatewayServiceFactory.getGatewayServiceIntance(this).findByGmac(deviceMac)
                            val bean = GatewayBean()
                            bean.gmac = deviceMac
                            bean.gname = newName
                            bean.pid = gatewayBean.pid
                            bean.dcbpassword = gatewayBean.dcbpassword
                            GatewayServiceFactory.getGatewayServiceIntance(this).updateByGmac(bean)
                            /** 更改名称*/
                            tvName.text = newName
                        }
                    }
                    myDialog.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
                        /** 关闭*/
                        myDialog.dismiss()
                    }
                    myDialog.show()
                }
                llTwo.setOnClickListener { gatwaySwitchFragment.startSceneActivity() }
                llThree.setOnClickListener { gatwaySwitchFragment.shareGateway() }
                llFour.setOnClickListener { gatwaySwitchFragment.openAllSwitch() }
                llFive.setOnClickListener { gatwaySwitchFragment.closeAllSwitch() }
                llSix.visibility = View.GONE
            }
        }
    }

    override fun initPresenter(): MainPresentImpl {
        return MainPresentImpl()
    }

    companion object {
        private val REQUEST_REMOTE = 101
        val CONNECT_TYPE_LOCAL = 0//本地模式
        val CONNECT_TYPE_GATEWAY = 1//服务器模式
    }

    @SuppressLint("SetTextI18n")
    override fun setMainActivityTitleText(status: String, type: Int) {
        val title: String
        if (type == FragmentInteraction.GATEWAY_TITLE_TYPE) {
            title = getString(R.string.gatewayControl)
        } else {
            title = getString(R.string.localControl)
        }
        // With a title of "X" and status "abc" the shown text is "X(abc)".
        tvTitle.text = "$title($status)"
    }

    // The mode is set before the replace so that refreshes go to the local fragment; replace
    // removes whichever fragment the container held.
    override fun setLocalSwitchFragment() {
        currentConnectType = CONNECT_TYPE_LOCAL
        ivRight.visibility = View.VISIBLE
        tvTitle.text = getString(R.string.localControl)
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.flSwitchFragment, localSwitchFragment)
        ft.commit()
    }

    override fun setGatewaySwitchFragment() {
        currentConnectType = CONNECT_TYPE_GATEWAY
        ivRight.visibility = View.VISIBLE
        tvTitle.text = getString(R.string.gatewayControl)
        val bundle = Bundle()
        // Without a "gateway" extra, the safe calls leave deviceMac and deviceName null, and the
        // fragment still receives both keys with null values.
        val bundleExtra = intent.getBundleExtra("gateway")
        deviceMac = bundleExtra?.getString("deviceMac")
        deviceName = bundleExtra?.getString("deviceName")
        bundle.putString("deviceMac", deviceMac)
        bundle.putString("deviceName", deviceName)
        // Arguments are written onto the one lazy instance, so every call overwrites the previous
        // values.
        gatwaySwitchFragment.arguments = bundle
        /** 界面切换*/
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.flSwitchFragment, gatwaySwitchFragment)
        ft.commit()
    }

    // Returns early when the layout is already in the requested state; for example, false while
    // idle changes nothing.
    fun setRefreshing(isRefresh: Boolean) {
        if (srlRefresh.isRefreshing == isRefresh) {
            return
        }
        srlRefresh.isRefreshing = isRefresh
    }

    override fun getLayoutId() = R.layout.activity_main
}
