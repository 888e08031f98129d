/*
 * A screen that shows two bundled asset images in zoomable views. It also has a link that opens a
 * web page in whatever app handles the address.
 */
package cn.dranoro.yuanyu.module.home

import android.content.Intent
import android.net.Uri
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class AboutYunayuActivity : BaseActivity<BasePresenter<*>>() {
    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        // Each image goes into its own view, and both file names must exist in assets.
        findViewById<SubsamplingScaleImageView>(R.id.ivAbout1).setImage(ImageSource.asset("about_yuanyu1.png"))
        findViewById<SubsamplingScaleImageView>(R.id.ivAbout2).setImage(ImageSource.asset("about_yuanyu2.png"))

        findViewById<TextView>(R.id.tvGotoNetwork).setOnClickListener {
            // An ACTION_VIEW intent with a web address hands the page to an outside app, such as a
            // browser.
            val intent = Intent(Intent.ACTION_VIEW)
            val content_url = Uri.parse("http://www.company.example")
            intent.data = content_url
            startActivity(intent)
        }
    }

    override
    fun getLayoutId() = R.layout.activity_about_yuanyu
}
