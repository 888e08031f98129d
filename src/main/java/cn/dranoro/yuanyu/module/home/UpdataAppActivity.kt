/*
 * Shows an update screen: initView loads the back_update.png asset into a zoomable image view and
 * writes the app's version name into a text view. Version data comes from getPackageInfo, which
 * asks the PackageManager for this app's own package entry, and getVersionName and getVersionCode
 * unwrap that entry with !!. The screen works without a presenter.
 */
package cn.dranoro.yuanyu.module.home

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * 更新信息
 */
class UpdataAppActivity : BaseActivity<BasePresenter<*>>() {
    override fun initView() {
        super.initView()
        val ivUpdate = findViewById<SubsamplingScaleImageView>(R.id.ivUpdate)
        ivUpdate.setImage(ImageSource.asset("back_update.png"))
        val tvAppVersion = findViewById<TextView>(R.id.tvAppVersion)
        tvAppVersion.text = getVersionName(this)
    }

    fun  getVersionName(context : Context):String{
        return getPackageInfo(context)!!.versionName
    }

    fun  getVersionCode(context : Context):Int{
        return getPackageInfo(context)!!.versionCode
    }

    /**
     * Any exception from the lookup is printed and swallowed, so the caller receives null instead
     * of a PackageInfo.
     */
    private fun getPackageInfo(context : Context): PackageInfo? {
        var pi : PackageInfo? = null

        try {
            val pm : PackageManager = context.packageManager
            pi = pm.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
        } catch (e : Exception){
            e.printStackTrace()
        }

        return pi
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_updata_app
    }

    /**
     * Returning null leaves this activity with no presenter.
     */
    override fun initPresenter(): BasePresenter<*>? {
        return null
    }


}
