/*
 * Hosts one of two switch-control screens, local or gateway, chosen by the integer "currentMode"
 * intent extra, and ties the side drawer's menu rows to the matching fragment's actions. initView
 * picks the mode, puts the chosen fragment into flSwitchFragment, and relabels the shared drawer
 * rows for that mode. It then installs the row click handlers and the pull-to-refresh handler. The
 * currentConnectType field is shared state: it is set when a fragment is installed and read later
 * by the refresh listener. In gateway mode, setGatewaySwitchFragment loads the MAC and name from
 * the "gateway" bundle extra; the header label and the rename dialog then use them.
 */
package cn.dranoro.yuanyu.module.home

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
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
import cn.dranoro.yuanyu.module.home.mvp.contract.MainContract
import cn.dranoro.yuanyu.module.home.mvp.present.MainPresentImpl
import cn.dranoro.yuanyu.module.local.listener.FragmentInteraction
import cn.dranoro.yuanyu.module.local.ui.fragment.SwitchLocalFragment
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.service.BluetoothService
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory
import kotlinx.android.synthetic.main.activity_main.*

class ControlMainActivity : BaseActivity<MainPresentImpl>(), MainContract.View, FragmentInteraction {
    companion object {
        private const val REQUEST_REMOTE = 101
        /**
         * Mode codes compared with the "currentMode" extra and with currentConnectType. The
         * gateway code has a private setter, so code outside the companion can only read it.
         */
        val CONNECT_TYPE_LOCAL = 0
        var CONNECT_TYPE_GATEWAY = 1
            private set
    }

    /**
     * 开关fragment
     */
    val localSwitchFragment by lazy {
        SwitchLocalFragment()
    }
    val gatwaySwitchFragment by lazy {
        SwitchGatewayFragment()
    }
    // Assigned in init(). The two set*Fragment methods dereference it with !!, so init must have
    // run before them.
    private var fragmentManager: FragmentManager? = null
    // Filled only by setGatewaySwitchFragment from the intent bundle, so it stays null in local
    // mode. The gateway rename dialog uses it as the lookup key.
    private var deviceMac: String? = null
    private var deviceName: String? = null
    // Overwritten in initView from the intent, then again by whichever set*Fragment method runs.
    // The refresh listener reads it later to decide what to refresh.
    var currentConnectType = CONNECT_TYPE_LOCAL


    private var easyImageUtils: EasyImageUtils? = null

    // The contract's nullable overload unwraps with !! and delegates to the Boolean overload
    // below. A null argument throws NullPointerException.
    override fun setRefreshing(isRefreshing: Boolean?) {
        setRefreshing(isRefreshing!!)
    }

    override fun init() {
        super.init()
        fragmentManager = supportFragmentManager
        easyImageUtils = EasyImageUtils()
    }

    override fun initView() {
        // Any value other than 0 or 1 matches neither branch. In that case no fragment is
        // installed and the drawer rows keep their layout defaults with no listeners.
        currentConnectType = intent.getIntExtra("currentMode", CONNECT_TYPE_LOCAL)
        if (currentConnectType == CONNECT_TYPE_LOCAL) {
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
            // Local mode uses only rows one to six; rows seven to ten are hidden.
            llSeven.visibility = View.GONE
            llEight.visibility = View.GONE
            llNine.visibility = View.GONE
            llTen.visibility = View.GONE

        } else if (currentConnectType == CONNECT_TYPE_GATEWAY) {
            // This call must come before tvName.text = deviceName because it is what loads
            // deviceName from the intent.
            setGatewaySwitchFragment()
            // The voice row is shown only in gateway mode. The local branch never touches it.
            llVoice.visibility = View.VISIBLE

            tvName.visibility = View.VISIBLE
            tvName.text = deviceName

            ivOne.setImageResource(R.mipmap.icon_multiple)
            tvOne.text = getString(R.string.Multiple_connections)
            ivTwo.setImageResource(R.mipmap.icon_room_control)
            tvTwo.text = getString(R.string.sceneControl)
            ivThree.setImageResource(R.mipmap.icon_radar)
            tvThree.text = getString(R.string.Microwave_connections)
            tvVoice.text = getString(R.string.voice_control)
            ivVoice.setImageResource(R.mipmap.icon_voice)
            ivFour.setImageResource(R.mipmap.icon_all_turnon)
            tvFour.text = getString(R.string.all_open)
            ivFive.setImageResource(R.mipmap.icon_all_turnoff)
            tvFive.text = getString(R.string.all_close)
            ivSix.setImageResource(R.mipmap.icon_add_device)
            tvSix.text = getString(R.string.addDevice)
            tvSeven.text = getString(R.string.deleteSwitchName)
            ivSeven.setImageResource(R.mipmap.icon_delete2)
            ivEight.setImageResource(R.mipmap.icon_share)
            tvEight.text = getString(R.string.shareGateway)
            ivNine.setImageResource(R.mipmap.icon_scene_name_edit)
            tvNine.text = getString(R.string.editSwitchName)
            ivTen.setImageResource(R.mipmap.icon_scene_name_edit)
            tvTen.text = getString(R.string.editGatewayName)
        }

        ivLeft.setImageResource(R.mipmap.icon_drawer)
        ivLeft.setOnClickListener { DlMenu.openDrawer(Gravity.START) }
        ivRight.setImageResource(R.mipmap.icon_back_dialog_white)
        ivRight.setOnClickListener { finish() }
        drawerClickListener(currentConnectType)
        initRefreshLayout()
    }

    // The same row views do different things per mode. For example, llFour turns networking off in
    // local mode but opens all switches in gateway mode. Each handler forwards to the fragment for
    // that mode.
    private fun drawerClickListener(currentConnectType: Int) {
        if (currentConnectType == CONNECT_TYPE_LOCAL) {
            llOne.setOnClickListener {
                localSwitchFragment.shuanglianSet()
            }
            llTwo.setOnClickListener {
                localSwitchFragment.passwordSet()
            }

            llThree.setOnClickListener {
                localSwitchFragment.doNetworkSet()
            }

            // Only the local branch sets llFour visible. The gateway branch leaves it at its
            // layout default.
            llFour.visibility = View.VISIBLE
            llFour.setOnClickListener {
                localSwitchFragment.doUnNetworkSet()
            }

            llFive.setOnClickListener {
                localSwitchFragment.turnAllSwitch(true)
            }
            llSix.setOnClickListener {
                localSwitchFragment.turnAllSwitch(false)
            }
        } else if (currentConnectType == CONNECT_TYPE_GATEWAY) {
            llOne.setOnClickListener {
                gatwaySwitchFragment.startMultipleActivity()
            }
            llTwo.setOnClickListener {
                gatwaySwitchFragment.startSceneActivity()
            }
            llThree.setOnClickListener {
                gatwaySwitchFragment.startWaveActivity()
            }
            llVoice.setOnClickListener {
                gatwaySwitchFragment.startVoiceActivity()
            }

            llFour.setOnClickListener {
                gatwaySwitchFragment.openAllSwitch()
            }

            llFive.setOnClickListener {
                gatwaySwitchFragment.closeAllSwitch()
            }
            llSix.setOnClickListener {
                gatwaySwitchFragment.startAddDeviceActivity()
            }
            llSeven.setOnClickListener {
                gatwaySwitchFragment.startSwitchDeleteActivity()
            }
            llEight.setOnClickListener {
                gatwaySwitchFragment.shareGateway()
            }
            llNine.setOnClickListener {
                gatwaySwitchFragment.startSwitchNameEditActivity()
            }
            llTen.setOnClickListener {
                //网关命名
                val dialog = Dialog(this, R.style.Custom_Dialog)
                dialog.setContentView(R.layout.dialog_change_gateway_name)
                dialog.setCancelable(false)
                val etPsw = dialog.findViewById<EditText>(R.id.etPassword)
                dialog.findViewById<RelativeLayout>(R.id.rlTool).findViewById<ImageView>(R.id.ivLeft).visibility = View.GONE
                dialog.findViewById<RelativeLayout>(R.id.rlTool).findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
                dialog.findViewById<ImageView>(R.id.ivOk).setOnClickListener {
                    // The dialog closes before the name is checked. An empty name therefore shows
                    // a toast and the user has to open the dialog again.
                    dialog.dismiss()
                    val name = etPsw.text.toString()
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.show(getString(R.string.toast_err26))
                        return@setOnClickListener
                    }
                    // Loads the stored gateway by deviceMac and copies its pid and dcbpassword
                    // into a new bean. The update by MAC then writes the record back with only
                    // gname changed.
                    val gatewayBean = GatewayServiceFactory.getGatewayServiceIntance(this).findByGmac(deviceMac)
                    val bean = GatewayBean()
                    bean.gmac = deviceMac
                    bean.gname = name
                    bean.pid = gatewayBean.pid
                    bean.dcbpassword = gatewayBean.dcbpassword
                    GatewayServiceFactory.getGatewayServiceIntance(this).updateByGmac(bean)
                    // The header text changes only after the store has been updated.
                    tvName.text = name
                }
                dialog.findViewById<ImageView>(R.id.ivCancel).setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        }
    }

    override fun initPresenter(): MainPresentImpl {
        return MainPresentImpl()
    }

    private fun initRefreshLayout() {
        // Local mode refreshes only if a BluetoothService instance exists; otherwise it just stops
        // the spinner. Gateway mode asks its fragment to refresh its adapter and does not stop the
        // spinner here.
        srlRefresh.setOnRefreshListener {
            if (currentConnectType == CONNECT_TYPE_LOCAL) {
                // Local refresh runs only when the Bluetooth service instance exists; otherwise
                // the pull gesture only stops the spinner.
                if (BluetoothService.getInstance() != null) {
                    localSwitchFragment.refreshConnectAndScan()
                } else {
                    setRefreshing(false)
                }
            } else if (currentConnectType == CONNECT_TYPE_GATEWAY) {
                gatwaySwitchFragment.onRefreshAdapter()
            }
        }
        // The first argument, false, turns off scaling of the progress indicator. The indicator's
        // pull end position is 300 dp, converted to pixels by AnimationUtil.dpToPx.
        srlRefresh.setProgressViewEndTarget(false, AnimationUtil.dpToPx(this, 300))
    }

    // A type of 0 gives the gateway label and any other value gives the local label, e.g.
    // "<gatewayControl>(abc)" for status "abc" and type 0.
    override fun setMainActivityTitleText(status: String, type: Int) {
        val content: String = if (type == FragmentInteraction.GATEWAY_TITLE_TYPE) {
            getString(R.string.gatewayControl)
        } else {
            getString(R.string.localControl)
        }
        tvTitle.text = "$content($status)"
    }

    fun setRefreshing(isRefresh: Boolean) {
        // Returns early when the layout is already in the requested state, so repeated calls with
        // the same value do nothing.
        if (srlRefresh.isRefreshing == isRefresh) return
        srlRefresh.isRefreshing = isRefresh
    }


    // Marks the mode as local and sets the default local title. replace removes whatever fragment
    // currently sits in flSwitchFragment.
    override fun setLocalSwitchFragment() {
        currentConnectType = CONNECT_TYPE_LOCAL
        ivRight.visibility = View.VISIBLE
        tvTitle.text = getString(R.string.localControl)
        val transaction = fragmentManager!!.beginTransaction()
        transaction.replace(R.id.flSwitchFragment, localSwitchFragment)
        transaction.commit()
    }

    override fun setGatewaySwitchFragment() {
        currentConnectType = CONNECT_TYPE_GATEWAY
        ivRight.visibility = View.VISIBLE
        tvTitle.text = getString(R.string.gatewayControl)
        val bundle = Bundle()
        // If the "gateway" bundle is missing, the safe calls leave both deviceMac and deviceName
        // null. Those nulls are then passed on in the fragment arguments.
        val bundleExtra = intent.getBundleExtra("gateway")
        deviceMac = bundleExtra?.getString("deviceMac")
        deviceName = bundleExtra?.getString("deviceName")
        bundle.putString("deviceMac", deviceMac)
        bundle.putString("deviceName", deviceName)
        // The lazily created fragment receives a fresh arguments bundle each time this runs,
        // before the transaction is committed.
        gatwaySwitchFragment.arguments = bundle
        val transaction = fragmentManager!!.beginTransaction()
        transaction.replace(R.id.flSwitchFragment, gatwaySwitchFragment)
        transaction.commit()
    }

    override fun getLayoutId() = R.layout.activity_main


}
