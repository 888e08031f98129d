/*
 * Settings screen built on BaseActivity without a presenter. Its only behavior is opening
 * AboutDialog when llAbout is tapped.
 */
package cn.dranoro.yuanyu.module.setting.ui

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.module.setting.ui.dialog.AboutDialog
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int = R.layout.activity_setting
    // No presenter is created for this screen.
    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        llAbout.setOnClickListener {
            // A new dialog is built on every tap.
            AboutDialog(this@SettingActivity).show()
        }
    }
}
