/*
 * Shows three fragments as tabs over a ViewPager and opens AddGatewayActivity for a result from
 * the toolbar's right icon. After an OK result, the first page is refreshed through its
 * gatewayService. BaseActivity's onCreate sets the layout and the presenter before it calls
 * initView, so the views used here already exist.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.app.Activity
import android.content.Intent

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.module.gateway.adapter.GatewaySelectViewPagerAdapter
import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayContract
import cn.dranoro.yuanyu.module.gateway.mvp.present.GatewayPresentImpl
import cn.dranoro.yuanyu.module.gateway.ui.fragment.AllGatewayPagerFragment
import cn.dranoro.yuanyu.module.gateway.ui.fragment.LocalPagerFragment
import cn.dranoro.yuanyu.module.gateway.ui.fragment.OtherPagerFragment
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity

import kotlinx.android.synthetic.main.activity_gateway_main.*
import kotlinx.android.synthetic.main.toolbar.*

import org.jetbrains.anko.startActivityForResult

/**
 * The gateway list: the stored gateways, local control and a third page in tabs; ivRight adds a
 * gateway.
 */
class GatewayMainActivity : BaseActivity<GatewayPresentImpl>(), GatewayContract.View {
    companion object {
        /**
         * Matches the request in onActivityResult; any other request code, or a result other than
         * OK, leaves the list as it is.
         */
        private const val REQUEST_ADD_GATEWAY = 102
    }

    /**
     * Kept in a field so that onActivityResult calls the same instance that was handed to the
     * pager's adapter.
     */
    private val allGatewayPagerFragment = AllGatewayPagerFragment()

    override fun getLayoutId() = R.layout.activity_gateway_main

    override fun initPresenter() = GatewayPresentImpl()

    override fun initView() {
        // super fills the toolbar title and makes the left icon finish the screen before the tabs
        // are built.
        super.initView()
        vpGateway.adapter = GatewaySelectViewPagerAdapter(supportFragmentManager, this,
                listOf(allGatewayPagerFragment, LocalPagerFragment(), OtherPagerFragment()))
        // Takes its tab titles from the adapter set on the line before.
        tlGateway.setupWithViewPager(vpGateway)
        ivRight.setImageResource(R.mipmap.icon_add)
        ivRight.setOnClickListener { startActivityForResult<AddGatewayActivity>(REQUEST_ADD_GATEWAY) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super passes each result on to fragments that made their own requests, so it runs before
        // the check for this screen's request.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADD_GATEWAY && resultCode == Activity.RESULT_OK) {
            allGatewayPagerFragment.notifyInfo(allGatewayPagerFragment.gatewayService)
        }
    }
}
