/*
 * Screen offering two ways to add a gateway: scanning a QR code or configuring one. Each option
 * row starts a child activity for a result. When either child reports RESULT_OK, this screen
 * returns RESULT_OK to its own caller and closes. It uses no presenter, so initPresenter returns
 * null.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.module.gateway.ui.fragment.QRCodeAddGatewayActivity
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import kotlinx.android.synthetic.main.activity_add_gateway.*
import kotlinx.android.synthetic.main.toolbar.*

import org.jetbrains.anko.startActivityForResult

/**
 * 添加网关页面
 */
class AddGatewayActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * 静态
     */
    companion object {
        /**
         * These codes tell the two children apart in onActivityResult, so they must stay
         * different.
         */
        private var REQUEST_CONFIGURATION: Int = 100
        private var REQUEST_QRCODE: Int = 101
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_gateway
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()

        //标题
        tvTitle.text = title
        //关闭右侧图片
        ivRight.visibility = View.GONE
        //左边图标
        ivLeft.setImageResource(R.mipmap.icon_back_dialog)
        //左边图标点击操作
        ivLeft.setOnClickListener { finish() }

        //二维码添加网关
        llQrcodeAdd.setOnClickListener { startActivityForResult<QRCodeAddGatewayActivity>(REQUEST_QRCODE) }

        //配置网关
        llConfigurationAddGateway.setOnClickListener { startActivityForResult<GatewayConfigurationActivity>(REQUEST_CONFIGURATION) }

    }

    /**
     * 结束事件
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or a result for any other request code, leaves this screen open so
        // the user can pick another option.
        if ((requestCode == REQUEST_CONFIGURATION || requestCode == REQUEST_QRCODE) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
