/*
 * Shows weekday selections from the "timingData" int array in a list adapter and returns the
 * adapter's values under the same key when the save icon is tapped. Leaving any other way sets no
 * result.
 */
package cn.dranoro.yuanyu.module.scene.ui

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.module.scene.adapter.SceneTimingWeekOfDayRecyclerAdapter
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

/**
 * 设置 定时项的  星期 点式
 */
class SettingTimingWeekOfDayAcivity() : BaseActivity<BasePresenter<*>>() {
    val weekOfDayRecyclerAdapter by lazy {
        SceneTimingWeekOfDayRecyclerAdapter()
    }

    override fun initView() {
        super.initView()
        val selectDataList = ArrayList<Int>()
        // A missing extra leaves the list empty.
        intent.getIntArrayExtra("timingData")?.let { selectDataList.addAll(it.toMutableList()) }

        findViewById<RecyclerView>(R.id.rvWeekOfDay).adapter = weekOfDayRecyclerAdapter
        with(weekOfDayRecyclerAdapter)
        {
            // Clearing first keeps the adapter's list equal to the passed values.
            dataList.clear()
            dataList.addAll(selectDataList)
        }

        //标题栏 数据保存
        findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivRight).setImageResource(R.mipmap.icon_save)
        findViewById<ImageView>(R.id.ivRight).setOnClickListener {
            val intent = Intent()
            // Holds at most eight values; more entries in dataList would throw, fewer leave the
            // remaining slots 0.
            val selectDatas = IntArray(8)
            var index = 0
            weekOfDayRecyclerAdapter.dataList.forEach {
                selectDatas[index] = it
                index++
            }
            // Uses the key the activity reads on start.
            intent.putExtra("timingData", selectDatas)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_setting_timing_weekofday

    override fun initPresenter(): BasePresenter<*>? = null
}
