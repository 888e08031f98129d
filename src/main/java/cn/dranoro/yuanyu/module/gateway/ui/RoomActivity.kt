/*
 * Shows the room control layout without a presenter, since initPresenter returns null; the only
 * behaviour is that tapping the ivLeft image finishes the activity.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.widget.ImageView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

class RoomActivity : BaseActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_room_control
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
    }
}
