/*
 * Shows one fixed "本地控制" (local control) entry in the same list layout as the gateway pager.
 * Tapping it opens ControlMainActivity in local mode with no gateway arguments, and the delete
 * callback is empty, so the entry cannot be removed.
 */
package cn.dranoro.yuanyu.module.gateway.ui.fragment

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.module.gateway.adapter.GatewayRecyclerAdapter
import cn.dranoro.yuanyu.module.home.ControlMainActivity
import cn.dranoro.yuanyu.remote.base.mvp.BaseFragment
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import org.jetbrains.anko.support.v4.startActivity

class LocalPagerFragment : BaseFragment<BasePresenter<*>>() {

    private val localAdapter by lazy {
        GatewayRecyclerAdapter({ gatewayBean ->
            startActivity<ControlMainActivity>("currentMode" to ControlMainActivity.CONNECT_TYPE_LOCAL)
        }, {})
    }

    override fun initView(view: View) {
        super.initView(view)
        // Clearing first keeps the list at exactly one entry if initView runs again on this
        // adapter instance.
        localAdapter.dataList.clear()
        val bean = GatewayBean()
        bean.gname = "本地控制"
        localAdapter.dataList.add(bean)
        val rvGatewayList = this.view!!.findViewById<RecyclerView>(R.id.rvGatewayList)
        rvGatewayList.adapter = localAdapter

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pager_allgateway
    }

}
