/*
 * Lets the user edit either the turn-on or the turn-off timing of a scene passed in as a
 * SceneBean, chosen by the "timingType" extra. initView loads that bean's hour, minute, weekday
 * repeats and switch into two wheel pickers, seven weekday check boxes and a switch. Leaving with
 * back calls setTime, which copies the widget state into the same bean and returns it to the
 * caller as the RESULT_OK result. The check box list and the lazy bean are shared between loading
 * and saving.
 */
package cn.dranoro.yuanyu.module.scene.ui

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.SceneBean
import cn.dranoro.yuanyu.remote.SceneConstant
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tools.AudioPlayer

import com.aigestudio.wheelpicker.WheelPicker

/**
 * 设置 定时项管理
 */
class SceneTimingActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Boolean values naming the two timing modes; true matches the turn-on mode, which is also the
     * default of isTimingTurnOnType.
     */
    companion object {
        val TURN_OFF_TYPE = false
        var TURN_ON_TYPE = true
            private set
    }

    /**
     * Filled once by initWeekView in week_0 to week_6 order, so index i holds week_i; calling
     * initWeekView again would append duplicates.
     */
    val checkBoxList = ArrayList<CheckBox>()
    /**
     * Read lazily from the "sceneBean" extra; setTime edits this same instance and puts it back
     * into the intent.
     */
    val data by lazy {
        intent.getParcelableExtra<SceneBean>("sceneBean")
    }

    //是否是开启项的时间设置
    val isTimingTurnOnType: Boolean by lazy {
        // A missing extra selects the turn-on mode.
        intent.getBooleanExtra("timingType", true)
    }

    override fun initView() {
        super.initView()

        // The bean is read here without a null check, so the caller must always pass "sceneBean".
        initWeekView(isTimingTurnOnType, data)
        initDataView(data)
        //switch
        findViewById<CheckBox>(R.id.cbSwitch).isChecked = if (isTimingTurnOnType) data!!.sceneTimingOnSwicth else data!!.sceneTimingOffSwicth
        // The click only plays an alert sound; the checked state is read later, in setTime.
        findViewById<CheckBox>(R.id.cbSwitch).setOnClickListener {
            AudioPlayer.playerAlertAudio(this)
        }

        //返回
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            onBackPressed()
        }

        if (isTimingTurnOnType) {
            //定时开启
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.timingTurnOn)
        } else {
            //定时关闭
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.timingTurnOff)
        }
    }

    override fun onBackPressed() {
        // setResult has to run before super.onBackPressed finishes the activity, or the caller
        // would not receive the edited bean.
        setTime(isTimingTurnOnType)
        super.onBackPressed()
    }

    //周期
    fun initWeekView(isTurnOn: Boolean, data: SceneBean) {
        checkBoxList.add(findViewById<CheckBox>(R.id.week_0))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_1))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_2))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_3))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_4))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_5))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_6))
        for (box in checkBoxList) {
            box.isClickable = true
        }

        // Only the first seven entries are read, one per check box.
        val repeats = if (isTurnOn) data.sceneTimingOnRepeat else data.sceneTimingOffRepeat
        //初始化选
        for (i in 0 until checkBoxList.size) {
            // Only the value 1 checks a box, so for repeats [1,0,1,...] week_0 and week_2 start
            // checked and week_1 does not.
            checkBoxList[i].isChecked = repeats[i] == 1
        }
    }

    //获取星期
    private fun setTime(isTimingOnType: Boolean) {
        // Without a bean nothing is returned, and the activity finishes with no result set.
        if (data == null) return
        val repeats: IntArray = IntArray(8)//1-7

        // Slots are matched by view id, not list position; slot 7 is never written and stays 0.
        for (box: CheckBox in checkBoxList) {
            when (box.id) {
                R.id.week_0 -> repeats[0] = if (box.isChecked) 1 else 0
                R.id.week_1 -> repeats[1] = if (box.isChecked) 1 else 0
                R.id.week_2 -> repeats[2] = if (box.isChecked) 1 else 0
                R.id.week_3 -> repeats[3] = if (box.isChecked) 1 else 0
                R.id.week_4 -> repeats[4] = if (box.isChecked) 1 else 0
                R.id.week_5 -> repeats[5] = if (box.isChecked) 1 else 0
                R.id.week_6 -> repeats[6] = if (box.isChecked) 1 else 0
            }
        }

        if (isTimingOnType) {
            //开启项时间
            data!!.sceneTimingOnHour = (findViewById<WheelPicker>(R.id.wlHour).data[findViewById<WheelPicker>(R.id.wlHour).currentItemPosition] as String).toInt()
            data!!.sceneTimingOnMinute = (findViewById<WheelPicker>(R.id.wlMinuter).data[findViewById<WheelPicker>(R.id.wlMinuter).currentItemPosition] as String).toInt()
            data!!.sceneTimingOnRepeat = repeats
            data!!.sceneTimingOnSwicth = findViewById<CheckBox>(R.id.cbSwitch).isChecked
        } else {
            //关闭项时间
            data!!.sceneTimingOffHour = (findViewById<WheelPicker>(R.id.wlHour).data[findViewById<WheelPicker>(R.id.wlHour).currentItemPosition] as String).toInt()
            data!!.sceneTimingOffMinute = (findViewById<WheelPicker>(R.id.wlMinuter).data[findViewById<WheelPicker>(R.id.wlMinuter).currentItemPosition] as String).toInt()
            data!!.sceneTimingOffRepeat = repeats
            data!!.sceneTimingOffSwicth = findViewById<CheckBox>(R.id.cbSwitch).isChecked
        }

        intent.putExtra("sceneBean", data)

        // The activity's own intent, now carrying the edited bean, is used as the result data.
        setResult(RESULT_OK, intent)
    }

    //数据初始化
    fun initDataView(data: SceneBean) {
        //自定义控件中显示时间日期
        //设置属性
        findViewById<WheelPicker>(R.id.wlHour).setData(SceneConstant.hourList)
        findViewById<WheelPicker>(R.id.wlMinuter).setData(SceneConstant.minList)

        // The stored hour and minute are used directly as list positions, not searched for as
        // text.
        findViewById<WheelPicker>(R.id.wlHour).setSelectedItemPosition(if (isTimingTurnOnType) data.sceneTimingOnHour else data.sceneTimingOffHour)
        findViewById<WheelPicker>(R.id.wlMinuter).setSelectedItemPosition(if (isTimingTurnOnType) data.sceneTimingOnMinute else data.sceneTimingOffMinute)

    }

    override fun getLayoutId() = R.layout.activity_scene_timing

    override fun initPresenter(): BasePresenter<*>? = null

}
