/*
 * Shows and edits one switch's timed turn-on or timed turn-off, chosen by the boolean "type"
 * extra, for the switch found in PublicResource by MAC address and index. Edits to weekdays or
 * time are debounced through mHandler for 1.5 s and are then sent as a TimerPackage over
 * BluetoothManager, but only if that timer is already enabled. The enable checkbox sends the
 * toggled state at once. Each send queues a status query 500 ms later, and the reply arrives
 * through onSwitchTimerListener, which copies the bean's fields back into the checkboxes, picker
 * and title. The same handler also drives a twelve-frame background animation, so message codes 0
 * to 11 are reserved for frames.
 */
package cn.dranoro.yuanyu.module.local.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.module.local.listener.SwitchListener
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tcp.packet.TimerPackage
import cn.dranoro.yuanyu.tools.AudioPlayer
import cn.dranoro.yuanyu.tools.DateTimePicker
import cn.dranoro.yuanyu.tools.DateTools
import cn.dranoro.yuanyu.tools.UserData
import java.util.Calendar

/**
 * 定时页面
 */
class LocalTimingActivity : BaseActivity<BasePresenter<*>>(), SwitchListener, Handler.Callback {

    val TAG: String = "LocalTimingActivity"
    /**
     * Built with this activity as its Callback, on the thread that constructs the activity (the
     * main thread), so handleMessage can touch views directly; it carries the debounce,
     * status-query and animation messages.
     */
    var mHandler: Handler = Handler(this)
    /**
     * 是否是定开
     */
    internal var isOpen = false
    /**
     * The switch this screen edits, resolved in initView. It stays null only when initView
     * finishes the activity, and the later !! uses rely on that.
     */
    private var mCurrentLocalSwitchBean: LocalSwitchBean? = null

    /**
     * Only defers to the listener's default; wave events change nothing on this screen.
     */
    override fun onSwitchWaveListener(address: String, index: Int) {
        super.onSwitchWaveListener(address, index)
    }

    /**
     * Returning false lets Handler run its own handleMessage after this callback.
     */
    public override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            // Has no action here; requestCurrentSwitchInfo queues it 500 ms after each query.
            MSG_CONTRAST -> {
            }
            // Fires 1.5 s after the last weekday or time edit, because each edit removes and
            // re-queues it. An edit is pushed only when the timer being edited is already enabled;
            // for a disabled timer the edit stays on screen until the enable checkbox sends it.
            MSG_CONTRAST_TIME -> if (isOpen) {
                if (mCurrentLocalSwitchBean != null && mCurrentLocalSwitchBean!!.isSwitchTimerOpen) {
                    setTimer(true)
                }
            } else {
                if (mCurrentLocalSwitchBean != null && mCurrentLocalSwitchBean!!.isSwitchTimerClose) {
                    setTimer(true)
                }
            }
            // Arrives 500 ms after setTimer sends a packet and asks the device for the switch's
            // timer state.
            MSG_CONTRAST_STATE -> requestCurrentSwitchInfo()
            // Frames 0 to 11 of switchBackgroud, 30 ms apart; onSwitchTimerListener posts frame 0.
            in 0..11 -> {
                val what = msg!!.what
                if (what <= 11) {
                    val view = findViewById<ImageView>(R.id.switch_state)
                    view.setBackground(resources.getDrawable(switchBackgroud[what]))
                    // Chains the next frame. After frame 11 it posts 12, which no branch handles,
                    // so the animation stops there.
                    mHandler.sendEmptyMessageDelayed(what + 1, 30)
                }
            }
        }
        return false
    }

    /**
     * Animation frames indexed by message code. Index 0 is also shown on its own when the timer is
     * disabled.
     */
    internal var switchBackgroud = arrayOf(R.mipmap.sunshine_gone, R.mipmap.sector_1, R.mipmap.sector_2, R.mipmap.sector_3, R.mipmap.sector_4, R.mipmap.sector_5, R.mipmap.sector_6, R.mipmap.sector_7, R.mipmap.sector_8, R.mipmap.sector_9, R.mipmap.sector_10, R.mipmap.sunshine_show)

    /**
     * Filled in initView in the order week_0 to week_6, so list position i is week_i;
     * onSwitchTimerListener relies on that order when it reads cycle[i].
     */
    internal var checkBoxList = ArrayList<CheckBox>()
    internal lateinit var switch_button: CheckBox
    internal lateinit var dateTimePicker: DateTimePicker

    override fun getLayoutId(): Int
        = R.layout.activity_local_timing_off

    override fun initView() {
        super.initView()
        PublicResource.addSwitchListener(this)
        // true selects the timed turn-on screen; false or a missing extra selects the timed
        // turn-off screen.
        if (intent.hasExtra("type")) {
            isOpen = intent.getBooleanExtra("type", false)
        }
        var address: String? = ""
        if (intent.hasExtra("address")) {
            address = intent.getStringExtra("address")
        }
        var index = -1
        if (intent.hasExtra("index")) {
            index = intent.getIntExtra("index", -1)
        }

        Log.i(TAG, "详情ADDRESS：" + address!!)
        // Scans every device's switch list for the entry whose MAC and index both match. The break
        // leaves only the inner loop, so a later device holding the same pair would replace the
        // match.
        for (key in PublicResource.allSwitchDeviceModel.keys) {
            val deviceBean = PublicResource.getSwitchDevices(key)
            if (deviceBean != null && deviceBean.switchaList != null) {
                for (mLocalSwitchBean in deviceBean.switchaList) {
                    if (mLocalSwitchBean.macAddress == address && mLocalSwitchBean.switchIndex == index) {
                        mCurrentLocalSwitchBean = mLocalSwitchBean
                        break
                    }
                }
            }
        }
        // With no matching switch the screen closes before any view listener is wired up.
        if (mCurrentLocalSwitchBean == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.black_layout).setOnClickListener { finish() }
        //查询时间定时显示
        checkBoxList.add(findViewById<CheckBox>(R.id.week_0))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_1))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_2))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_3))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_4))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_5))
        checkBoxList.add(findViewById<CheckBox>(R.id.week_6))
        // Each weekday row toggles its own checkbox and restarts the 1.5 s debounce, so several
        // quick taps across the seven rows lead to a single send from handleMessage.
        findViewById<LinearLayout>(R.id.layout_week_0).setOnClickListener {
            for (checkBox in checkBoxList) {
                if (checkBox.id == R.id.week_0) {
                    checkBox.isChecked = !checkBox.isChecked
                    if (mHandler.hasMessages(MSG_CONTRAST_TIME)) {
                        mHandler.removeMessages(MSG_CONTRAST_TIME)
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_TIME, 1500)
                }
            }
        }
        findViewById<LinearLayout>(R.id.layout_week_1).setOnClickListener {
            for (checkBox in checkBoxList) {
                if (checkBox.id == R.id.week_1) {
                    checkBox.isChecked = !checkBox.isChecked
                    if (mHandler.hasMessages(MSG_CONTRAST_TIME)) {
                        mHandler.removeMessages(MSG_CONTRAST_TIME)
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_TIME, 1500)
                }
            }
        }
        findViewById<LinearLayout>(R.id.layout_week_2).setOnClickListener {
            for (checkBox in checkBoxList) {
                if (checkBox.id == R.id.week_2) {
                    checkBox.isChecked = !checkBox.isChecked
                    if (mHandler.hasMessages(MSG_CONTRAST_TIME)) {
                        mHandler.removeMessages(MSG_CONTRAST_TIME)
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_TIME, 1500)
                }
            }
        }
        findViewById<LinearLayout>(R.id.layout_week_3).setOnClickListener {
            for (checkBox in checkBoxList) {
                if (checkBox.id == R.id.week_3) {
                    checkBox.isChecked = !checkBox.isChecked
                    if (mHandler.hasMessages(MSG_CONTRAST_TIME)) {
                        mHandler.removeMessages(MSG_CONTRAST_TIME)
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_TIME, 1500)
                }
            }
        }
        findViewById<LinearLayout>(R.id.layout_week_4).setOnClickListener {
            for (checkBox in checkBoxList) {
                if (checkBox.id == R.id.week_4) {
                    checkBox.isChecked = !checkBox.isChecked
                    if (mHandler.hasMessages(MSG_CONTRAST_TIME)) {
                        mHandler.removeMessages(MSG_CONTRAST_TIME)
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_TIME, 1500)
                }
            }
        }
        findViewById<LinearLayout>(R.id.layout_week_5).setOnClickListener {
            for (checkBox in checkBoxList) {
                if (checkBox.id == R.id.week_5) {
                    checkBox.isChecked = !checkBox.isChecked
                    if (mHandler.hasMessages(MSG_CONTRAST_TIME)) {
                        mHandler.removeMessages(MSG_CONTRAST_TIME)
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_TIME, 1500)
                }
            }
        }
        findViewById<LinearLayout>(R.id.layout_week_6).setOnClickListener {
            for (checkBox in checkBoxList) {
                if (checkBox.id == R.id.week_6) {
                    checkBox.isChecked = !checkBox.isChecked
                    if (mHandler.hasMessages(MSG_CONTRAST_TIME)) {
                        mHandler.removeMessages(MSG_CONTRAST_TIME)
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_TIME, 1500)
                }
            }
        }


        val time_layout = findViewById<LinearLayout>(R.id.time_layout)
        // Seeds the tag that setTimer sends as the edited timer's time with DateTools.formatDate
        // of now. The picker or a device reply overwrites it later.
        time_layout.setTag(DateTools.formatDate(System.currentTimeMillis()))
        dateTimePicker = DateTimePicker(this@LocalTimingActivity)
        dateTimePicker.setOnDateTimeChangedListener(object : DateTimePicker.OnDateTimeChangedListener {
            override fun onDateTimeChanged(view: DateTimePicker, year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                val time_layout = findViewById<LinearLayout>(R.id.time_layout)
                // Stores unpadded hour:minute; for example, 8 and 5 give "8:5". setTimer sends
                // this string unchanged as the edited timer's time.
                time_layout.setTag(hourOfDay.toString() + ":" + minute)
                Log.i(TAG, "DATE:" + hourOfDay + ":" + minute)
                if (mHandler.hasMessages(MSG_CONTRAST_TIME)) {
                    mHandler.removeMessages(MSG_CONTRAST_TIME)
                }
                mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_TIME, 1500)
            }
        })
        val setting_layout = findViewById<LinearLayout>(R.id.time_layout)
        // setting_layout is the same time_layout view, so the picker sits inside the view whose
        // tag carries the chosen time.
        setting_layout.addView(dateTimePicker)


        switch_button = findViewById<CheckBox>(cn.dranoro.yuanyu.test.R.id.cbSwitch)
        // Sends the opposite of the bean's current enabled flag for the timer being edited,
        // whatever the checkbox now shows. onSwitchTimerListener later sets the checkbox from the
        // bean again.
        switch_button.setOnClickListener {
            if (isOpen)
                setTimer(!mCurrentLocalSwitchBean!!.isSwitchTimerOpen)
            else setTimer(!mCurrentLocalSwitchBean!!.isSwitchTimerClose)
            AudioPlayer.playerAlertAudio(this@LocalTimingActivity)
        }
        Log.i("LocalTimingActivity", "onCreate: " + mCurrentLocalSwitchBean!!)
        if (isOpen) {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.setText(getString(R.string.timingTurnOn))
            switch_button.setChecked(mCurrentLocalSwitchBean!!.isSwitchTimerOpen)
        } else {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.setText(getString(R.string.timingTurnOff))
            switch_button.setChecked(mCurrentLocalSwitchBean!!.isSwitchTimerClose)
        }
        // Queries the device at start, so the fields are filled in when onSwitchTimerListener
        // receives the reply.
        requestCurrentSwitchInfo()
    }


    /**
     * Builds one TimerPackage that carries both timers. The timer being edited takes its time from
     * the time_layout tag and its enabled flag from timerState. The other timer's state and time
     * are copied unchanged from the bean.
     */
    private fun setTimer(timerState: Boolean) {
        // Eight slots, and slot 0 is always 0. Checkbox week_i goes to slot 7 - i, so checking
        // only week_0 and week_6 gives [0,1,0,0,0,0,0,1].
        val weeks = Array(8) { 0 }
        for (checkBox in checkBoxList) {
            when (checkBox.id) {
                R.id.week_0 -> weeks[7] = if (checkBox.isChecked) 1 else 0
                R.id.week_1 -> weeks[6] = if (checkBox.isChecked) 1 else 0
                R.id.week_2 -> weeks[5] = if (checkBox.isChecked) 1 else 0
                R.id.week_3 -> weeks[4] = if (checkBox.isChecked) 1 else 0
                R.id.week_4 -> weeks[3] = if (checkBox.isChecked) 1 else 0
                R.id.week_5 -> weeks[2] = if (checkBox.isChecked) 1 else 0
                R.id.week_6 -> weeks[1] = if (checkBox.isChecked) 1 else 0
            }
        }
        val tp = TimerPackage()
        // The password is looked up only for a non-null MAC; tp.mac is then set from the same
        // value.
        mCurrentLocalSwitchBean!!.macAddress?.let { tp.password = UserData.getDevicesPassword(it) }
        tp.mac = mCurrentLocalSwitchBean!!.macAddress
        tp.setOpen(isOpen)
        if (isOpen) {
            tp.setTimeCloseState(mCurrentLocalSwitchBean?.isSwitchTimerClose!!)
            tp.setCloseTime(mCurrentLocalSwitchBean?.switchTimerCloseTime)
            val layout = findViewById<LinearLayout>(R.id.time_layout)
            // tag!! holds because initView sets the tag before any listener that can reach
            // setTimer is attached.
            tp.setOpenTime(layout.tag!!.toString() + "")
        } else {
            tp.setTimeOpenState(mCurrentLocalSwitchBean?.isSwitchTimerOpen!!)
            tp.setOpenTime(mCurrentLocalSwitchBean?.switchTimerOpenTime)
            val layout = findViewById<LinearLayout>(R.id.time_layout)
            tp.setCloseTime(layout.tag!!.toString() + "")
        }
        tp.setSwitchIndex(mCurrentLocalSwitchBean?.switchIndex!!)
        tp.setWeekInt(weeks)
        tp.setTimerState(timerState)
        BluetoothManager.sendPacket(tp)
        Log.i(TAG, "switchInfoActivity发送数据包...")
        // Every send is followed by a status query through MSG_CONTRAST_STATE.
        mHandler.sendEmptyMessageDelayed(MSG_CONTRAST_STATE, 500)

    }

    /**
     * 查看当前开关定时的信息
     */
    private fun requestCurrentSwitchInfo() {
        // Requires both the current bean and its MAC to be non-null. It also queues the no-op
        // MSG_CONTRAST.
        BluetoothManager.contrastCode("A1", mCurrentLocalSwitchBean!!.switchIndex, mCurrentLocalSwitchBean!!.macAddress!!)
        mHandler.sendEmptyMessageDelayed(MSG_CONTRAST, 500)
    }

    /**
     * Undoes the addSwitchListener call in initView, so device callbacks stop reaching this
     * activity.
     */
    protected override fun onDestroyViewLast() {
        PublicResource.removeSwitchListener(this)
    }

    /**
     * Only timer callbacks update this screen; this and the other empty SwitchListener overrides
     * ignore their events.
     */
    override fun onSwitchStateListener(address: String, isNotify: Boolean, password: Boolean) {

    }

    /**
     * Moves the work to the UI thread because it touches views. Replies for other MAC addresses
     * are dropped, and only the fields of the timer being edited are shown.
     */
    override fun onSwitchTimerListener(address: String) {
        Log.i(TAG, "收到详情回调:" + address)
        runOnUiThread {
            if (this@LocalTimingActivity.mCurrentLocalSwitchBean!!.macAddress == address) {
                if (isOpen) {
                    findViewById<TextView>(R.id.timer_title).setVisibility(if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) View.VISIBLE else View.GONE)
                    // The title shows the stored time only while that timer is enabled. The
                    // weekday boxes are all cleared when it is disabled; otherwise box i mirrors
                    // cycle[i] == 1.
                    findViewById<TextView>(R.id.timer_title).setText(mCurrentLocalSwitchBean!!.switchTimerOpenTime)
                    //周几选择回显
                    checkBoxList[0].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) mCurrentLocalSwitchBean!!.cycle[0] == (1) else false)
                    checkBoxList[1].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) mCurrentLocalSwitchBean!!.cycle[1] == (1) else false)
                    checkBoxList[2].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) mCurrentLocalSwitchBean!!.cycle[2] == (1) else false)
                    checkBoxList[3].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) mCurrentLocalSwitchBean!!.cycle[3] == (1) else false)
                    checkBoxList[4].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) mCurrentLocalSwitchBean!!.cycle[4] == (1) else false)
                    checkBoxList[5].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) mCurrentLocalSwitchBean!!.cycle[5] == (1) else false)
                    checkBoxList[6].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) mCurrentLocalSwitchBean!!.cycle[6] == (1) else false)
                    if (mCurrentLocalSwitchBean!!.isSwitchTimerOpen) {
                        // Parses the time by splitting on the colon; for example, "07:30" gives
                        // hour 7 and minute 30. A time with no colon throws on index 1.
                        dateTimePicker.setCurrentHour(Integer.parseInt(mCurrentLocalSwitchBean!!.switchTimerOpenTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]), false)
                        dateTimePicker.setCurrentMinute(Integer.parseInt(mCurrentLocalSwitchBean!!.switchTimerOpenTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]), false)
                        // the time shown is the time a later weekday edit sends
                        findViewById<LinearLayout>(R.id.time_layout).setTag(mCurrentLocalSwitchBean!!.switchTimerOpenTime)
                        // Only an enabled timer starts the frame animation; a disabled one just
                        // shows frame 0.
                        mHandler.sendEmptyMessageDelayed(0, 10)
                    } else {
                        val view = findViewById<ImageView>(R.id.switch_state)
                        view.setBackground(resources.getDrawable(switchBackgroud[0]))
                    }
                } else {
                    // Same display as the turn-on branch, reading the close flag,
                    // switchTimerCloseTime and the same cycle array instead.
                    findViewById<TextView>(R.id.timer_title).setVisibility(if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) View.VISIBLE else View.GONE)
                    findViewById<TextView>(R.id.timer_title).setText(mCurrentLocalSwitchBean!!.switchTimerCloseTime)
                    //周几选择回显
                    checkBoxList[0].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) mCurrentLocalSwitchBean!!.cycle[0] == (1) else false)
                    checkBoxList[1].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) mCurrentLocalSwitchBean!!.cycle[1] == (1) else false)
                    checkBoxList[2].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) mCurrentLocalSwitchBean!!.cycle[2] == (1) else false)
                    checkBoxList[3].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) mCurrentLocalSwitchBean!!.cycle[3] == (1) else false)
                    checkBoxList[4].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) mCurrentLocalSwitchBean!!.cycle[4] == (1) else false)
                    checkBoxList[5].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) mCurrentLocalSwitchBean!!.cycle[5] == (1) else false)
                    checkBoxList[6].setChecked(if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) mCurrentLocalSwitchBean!!.cycle[6] == (1) else false)
                    if (mCurrentLocalSwitchBean!!.isSwitchTimerClose) {
                        dateTimePicker.setCurrentHour(Integer.parseInt(mCurrentLocalSwitchBean!!.switchTimerCloseTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]), false)
                        dateTimePicker.setCurrentMinute(Integer.parseInt(mCurrentLocalSwitchBean!!.switchTimerCloseTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]), false)
                        // the time shown is the time a later weekday edit sends
                        findViewById<LinearLayout>(R.id.time_layout).setTag(mCurrentLocalSwitchBean!!.switchTimerCloseTime)
                        mHandler.sendEmptyMessageDelayed(0, 10)
                    } else {
                        val view = findViewById<ImageView>(R.id.switch_state)
                        view.setBackground(resources.getDrawable(switchBackgroud[0]))
                    }
                }

                // Sets the enable checkbox from the bean's flag again, replacing whatever the last
                // click left it showing.
                if (isOpen)
                    switch_button.setChecked(mCurrentLocalSwitchBean!!.isSwitchTimerOpen)
                else
                    switch_button.setChecked(mCurrentLocalSwitchBean!!.isSwitchTimerClose)
            }
        }
    }

    override fun onSwitchNameListener(address: String) {

    }

    override fun onSwitchIotStateListener(address: String, iotState: Int) {

    }

    override fun onBindListener(address: String, bindIndex: Int, bindAddress: String) {

    }

    override fun onDeviceGroupListener(address: String, upIntentAddress: String, downIntentAddress: String, resource: String) {

    }

    override fun onPasswordListener(address: String, yes: Boolean, password: String) {

    }


    /**
     * No presenter is used; this screen calls BluetoothManager and PublicResource directly.
     */
    protected override fun initPresenter(): BasePresenter<*>? {
        return null
    }
    companion object {
        /**
         * The three extra keys here must match the ones initView reads. isOpen selects turn-on or
         * turn-off, and address and index pick the switch.
         */
        fun startActivity(mContext: Context, address: String, index: Int, isOpen: Boolean) {
            mContext.startActivity(Intent(mContext, LocalTimingActivity::class.java).putExtra("type", isOpen)
                    .putExtra("address", address).putExtra("index", index))
        }
        /**
         * These codes stay above 12, so the frame chain, which posts codes 1 to 12, never triggers
         * them.
         */
        private const val MSG_CONTRAST = 21
        private const val MSG_CONTRAST_TIME = 22
        private const val MSG_CONTRAST_STATE = 20
    }

}
