/*
 * Supplies the all-gateway pager layout to the base fragment and defines a gateway list adapter
 * whose item callback starts ControlMainActivity in local connect mode.
 */
package cn.dranoro.yuanyu.module.gateway.ui.fragment

import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayRecyclerAdapter
import cn.dranoro.yuanyu.module.home.ControlMainActivity
import cn.dranoro.yuanyu.remote.base.mvp.BaseFragment
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import org.jetbrains.anko.support.v4.startActivity

/**
 * PageFragment
 */
class OtherPagerFragment : BaseFragment<BasePresenter<*>>() {

    /**
     * Built by lazy on first read; the second callback passed to the adapter is an empty lambda,
     * so that action does nothing here.
     */
    private val localAdapter: GatewayRecyclerAdapter by lazy {
        GatewayRecyclerAdapter({
            startActivity<ControlMainActivity>("currentMode" to ControlMainActivity.CONNECT_TYPE_LOCAL)
        }, {})
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pager_allgateway
    }

    override fun initView(view: View?) {
        super.initView(view)
    }
}
