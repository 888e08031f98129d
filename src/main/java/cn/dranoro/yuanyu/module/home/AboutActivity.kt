/*
 * An about screen that shows the app version name and opens the share and app-info screens. It
 * also runs a manual update check. That check sets the "doUpdate" preference, then sends a request
 * on a background thread. A reply of "1" means the app is current and shows a toast. Any other
 * non-null reply is treated as a download address and passed to an update prompt.
 */
package cn.dranoro.yuanyu.module.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.SPreferenceUtils
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.remote.Constants
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tools.VersionTool

import com.evnovio.kutil.NetTools
import com.evnovio.kutil.log

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

import update.UpdateAppUtils

class AboutActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * This screen has no presenter.
     */
    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = "Version:${VersionTool.getAppVersionName(this)}"
        findViewById<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.icon_back_dialog)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.llShareApp).setOnClickListener {
            startActivity<ShareAppActivity>()
        }
        findViewById<LinearLayout>(R.id.llAppInfo).setOnClickListener {
            startActivity<AppInfoActivity>()
        }
        findViewById<LinearLayout>(R.id.llUpdateApp).setOnClickListener {
            SPreferenceUtils.put("doUpdate", true)
            //去checkup
            var tools: NetTools = NetTools()
            doAsync {
                // The request address is Constants.get_app_CODE followed by the numeric version
                // code. For example, version code 12 appends "12". body() may return null.
                val body = tools.getRun("${Constants.get_app_CODE}${VersionTool.getAppVersionCode(this@AboutActivity)}").body()
                val reply = body?.string()
                // The reply is trimmed before it is compared, so "1\n" still counts as up to date.
                // A null reply becomes the text "null", which is not "1". The let below then skips
                // it, so no message appears.
                if (reply.toString().trim().compareTo("1") != 0) {
                    reply?.let {
                        // Both branches switch back to the main thread, because the update prompt
                        // and the toast both touch the UI.
                        runOnUiThread {
                            log(it)
                            askUpdateToApp(it)
                        }
                    }
                } else {
                    uiThread {
                        ToastUtil.show("已经是最新版本！")
                    }
                }
            }
        }
    }


    /**
     * Shows an update prompt for the given address with a fixed title and empty content. The
     * untrimmed reply arrives here as it was received.
     */
    fun askUpdateToApp(url: String) {
        UpdateAppUtils
            .getInstance()
            .apkUrl(url)
            .updateTitle("检测到新版本")
            .updateContent("")
            .update()
    }

    override fun getLayoutId() = R.layout.activity_about

}
