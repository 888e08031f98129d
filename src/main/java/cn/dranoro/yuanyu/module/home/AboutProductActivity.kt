/*
 * A screen that shows one product image, bundled in assets, in a zoomable view. The view has no
 * presenter.
 */
package cn.dranoro.yuanyu.module.home

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class AboutProductActivity : BaseActivity<BasePresenter<*>>() {
    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        // The image is loaded from the app's assets by file name, so the file must be bundled
        // under exactly that name.
        findViewById<SubsamplingScaleImageView>(R.id.ivAbout).setImage(ImageSource.asset("about_product.png"))
    }

    override fun getLayoutId() = R.layout.activity_about_product
}
