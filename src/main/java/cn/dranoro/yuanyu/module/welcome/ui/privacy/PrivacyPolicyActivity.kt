/*
 * Shows one of two web pages, picked by the "type" intent extra. onCreate inflates the layout and
 * calls initView, which builds a WebView in code and adds it to web_view_container. onDestroy
 * removes it from the container and destroys it, and relies on initView having set both fields.
 */
package cn.dranoro.yuanyu.module.welcome.ui.privacy

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import cn.dranoro.yuanyu.R

class PrivacyPolicyActivity : AppCompatActivity() {
    private var web_view_container:FrameLayout?=null
    private var web_view: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        initView()
    }

    /**
     * 初始化视图控件
     */
    private fun initView() {
        web_view_container = findViewById<FrameLayout>(R.id.web_view_container)
        // Built from applicationContext rather than this activity, so the WebView holds no
        // reference to the activity.
        web_view = WebView(applicationContext)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        web_view!!.layoutParams = params
        web_view!!.webViewClient = WebViewClient()
        web_view_container!!.addView(web_view)
        // A missing extra reads as 0. Any value other than 0 or 1 leaves the WebView empty.
        when (intent.getIntExtra("type", 0)) {
            0 -> web_view!!.loadUrl("http://www.appvendor.example/app/xuzhi.htm")
            1 -> web_view!!.loadUrl("http://www.appvendor.example/app/yinsi.htm")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        web_view_container!!.removeAllViews()
        web_view!!.destroy()
    }
}
