/*
 * The home menu, which routes each tile to a screen. Local control opens ControlMainActivity in
 * local mode. Remote control opens GatewayMainActivity. The three about tiles open the app,
 * product and company screens.
 */
package cn.dranoro.yuanyu.module.home

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.module.gateway.ui.GatewayMainActivity
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import org.jetbrains.anko.startActivity

class HomeActivity : BaseActivity<BasePresenter<*>>() {

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.icon_back_dialog)


        findViewById<LinearLayout>(R.id.llLocalControl).setOnClickListener {
            // A plain Intent is built here because, unlike the other tiles, this one must carry an
            // extra. "currentMode" passes CONNECT_TYPE_LOCAL to ControlMainActivity.
            val intent = Intent(this, ControlMainActivity::class.java)
            intent.putExtra("currentMode", ControlMainActivity.CONNECT_TYPE_LOCAL)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.llRemoteControl).setOnClickListener {
            // This start needs no extras, so the shorter Anko call is enough.
            startActivity<GatewayMainActivity>()
        }

        findViewById<LinearLayout>(R.id.flAboutApp).setOnClickListener {
            startActivity<AboutActivity>()
        }
        findViewById<LinearLayout>(R.id.flAboutProduct).setOnClickListener {
            startActivity<AboutProductActivity>()
        }
        findViewById<LinearLayout>(R.id.flAboutYuanYu).setOnClickListener {
            startActivity<AboutYunayuActivity>()
        }
    }

    override fun getLayoutId() = R.layout.activity_home
}
