/*
 * A share screen with a header whose title comes from the activity and whose right icon is hidden.
 * The back icon closes the screen.
 */
package cn.dranoro.yuanyu.module.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

class ShareAppActivity : BaseActivity<BasePresenter<*>>() {
    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        // title is the activity's own title, taken from its label unless something changes it, and
        // it is copied into the header text.
        findViewById<TextView>(R.id.tvTitle).text = title
        // GONE also removes the icon's space from the header layout.
        findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_share_app
}
