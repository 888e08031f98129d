/*
 * Edits one switch's wave settings: the on/off state, light duration, brightness and sensing
 * distance. initView reads the starting address and index from the intent and has the presenter
 * load that switch's bean. Each row then writes straight into
 * presenter.switchWaveBean.switchWaveBean, and nothing is sent until the save icon is tapped.
 * Detail callbacks from PublicResource arrive through onSwitchWaveListener, and notifyWaveView
 * repaints the toggle and duration label from the bean it is given. The listener is registered in
 * initView and removed in onDestroyViewNext.
 */
package cn.dranoro.yuanyu.module.local.ui

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean
import cn.dranoro.yuanyu.module.gateway.ui.weight.WaveSelectSpinner
import cn.dranoro.yuanyu.module.gateway.ui.weight.WaveSetDialog
import cn.dranoro.yuanyu.module.local.listener.SwitchListener
import cn.dranoro.yuanyu.module.local.mvp.contract.LocalWaveContract
import cn.dranoro.yuanyu.module.local.mvp.present.LocalWavePresentImpl
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.module.scene.tool.SceneTool
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import com.evnovio.kutil.log
import com.evnovio.kutil.view.DialogTools
import kotlinx.android.synthetic.main.wave_switch_activity.*

class LocalWaveActivity : BaseActivity<LocalWavePresentImpl>(), LocalWaveContract.View, SwitchListener {
    var mSpinner: WaveSelectSpinner? = null
    private val TAG = "SwitchWave"
    // Duration labels in the order the stored duration index uses, so a seek_durationVat of 4
    // shows "1分钟"; valid indexes are 0 to 9.
    val mDurationShorLis = arrayOf("10秒", "20秒", "30秒", "40秒", "1分钟", "3分钟", "5分钟", "10分钟", "20分钟", "30分钟")

    override fun notifyWaveView(gatewaySwitchWaveBean: GatewaySwitchWaveBean) {
        if (gatewaySwitchWaveBean.switchWaveBean.waveOpenState) {
            waveOpen_button.isChecked = true
            Log.i(TAG, "开")
        } else {
            Log.i(TAG, "关")
            waveOpen_button.isChecked = false

        }

        // seek_durationVat is read as a position in mDurationShorLis, not as seconds, so a value
        // above 9 throws here.
        rlWaveLightTime.findViewById<TextView>(R.id.tvSettingStateTime).text = mDurationShorLis[gatewaySwitchWaveBean.switchWaveBean.seek_durationVat]

    }

    // A single dialog serves both the brightness row and the distance row, and it is built on the
    // first tap.
    val waveSetDialog by lazy {
        WaveSetDialog(this)
    }

    override fun initView() {
        super.initView()
        // The save icon sends the edited bean, returns the switch key to the caller and closes the
        // screen.
        ivRight.visibility = View.VISIBLE
        ivRight.setOnClickListener {
            val switchWaveBean = presenter.switchWaveBean
            presenter.sendWaveSet(switchWaveBean)
            // The caller finds its row by the address followed by the index padded to two digits.
            setResult(Activity.RESULT_OK, intent.putExtra("setDataMac", switchWaveBean.macAddress + SceneTool.addZero(switchWaveBean.index.toInt())))
            finish()
        }
        val allSwitchDataArray by lazy {
            // Turns the LocalSwitchBean list into GatewaySwitchBean entries for the spinner; the
            // !! throws if the intent has no "dataArray".
            arrayListOf<GatewaySwitchBean>(*intent.getParcelableArrayListExtra<LocalSwitchBean>("dataArray")!!.map { it.getToGatewayBean() }.toTypedArray())
        }
        mSpinner = WaveSelectSpinner(this, allSwitchDataArray) { data ->
            tvSpinner.text = data.switchName
            // The first six characters of macAndPid are taken as the address and characters 6 to 7
            // as the index, so "ABCDEF03" gives "ABCDEF" and 3.
            presenter.initWaveSwitchBean(data.macAndPid.substring(0..5), data.macAndPid.substring(6..7).toInt())
        }
        ivRight.setImageResource(R.mipmap.icon_save)

        PublicResource.addSwitchListener(this)
        val address = intent.getStringExtra("address")!!
        // If the extra is missing, -1 is passed on as the index.
        val index = intent.getIntExtra("index", -1)
        presenter.initWaveSwitchBean(address, index)
        // Shows an empty name when PublicResource has no bean for this address and index.
        tvSpinner.text = PublicResource.getLocalSwitchBean(address, index)?.name ?: ""
        rlWaveLightTime.findViewById<TextView>(R.id.tvItemNameTime).text = "亮灯时长"
        rlLight.findViewById<TextView>(R.id.tvItemNameLight).text = "光度设置"
        rlDistance.findViewById<TextView>(R.id.tvItemNameDistance).text = "感应距离"
        // The toggle starts off until notifyWaveView reports the real state.
        waveOpen_button.isChecked = false
        waveOpen_button.setOnClickListener {
            // Only the bean in memory is changed; the device learns of it when the save icon sends
            // the bean.
            val switchWaveBean = presenter.switchWaveBean.switchWaveBean
            switchWaveBean.waveOpenState = waveOpen_button.isChecked
        }
        rlWaveLightTime.setOnClickListener {
            DialogTools.showOneSelectDialog(this, mDurationShorLis.toMutableList(), "选择亮灯时间", { text: CharSequence, i: Int ->
                val switchWaveBean = presenter.switchWaveBean.switchWaveBean
                // The chosen list position is stored as is, which keeps it in step with
                // mDurationShorLis.
                switchWaveBean.seek_durationVat = i
                rlWaveLightTime.findViewById<TextView>(R.id.tvSettingStateTime).text = mDurationShorLis[switchWaveBean.seek_durationVat]
            }, ContextCompat.getColor(this, R.color.colorPrimaryDark))
        }
        rlLight.setOnClickListener {
            // The shared dialog is filled with the current value and a write-back callback before
            // every show, so it edits whichever field was tapped.
            waveSetDialog.notifyDialog(presenter.switchWaveBean.switchWaveBean.seek_brightnessVat, {
                presenter.switchWaveBean.switchWaveBean.seek_brightnessVat = it
                log("data" + presenter.switchWaveBean.switchWaveBean.seek_brightnessVat)
            }, 333)
            waveSetDialog.show()
        }
        rlDistance.setOnClickListener {
            waveSetDialog.notifyDialog(presenter.switchWaveBean.switchWaveBean.seek_distanceVat, {
                presenter.switchWaveBean.switchWaveBean.seek_distanceVat = it
            }, 444)
            waveSetDialog.show()
        }

    }

    override fun onDestroyViewNext() {
        // Unregisters before the base teardown so that callbacks stop reaching this closed screen.
        PublicResource.removeSwitchListener(this)

        super.onDestroyViewNext()
    }

    override fun initPresenter(): LocalWavePresentImpl {
        return LocalWavePresentImpl()

    }

    override fun getLayoutId(): Int {
        return R.layout.wave_switch_activity
    }

    /**
     * 感应详情回调
     */
    override fun onSwitchWaveListener(address: String, index: Int) {
        Log.i(TAG, "收到详情回调:" + address)
        // The presenter update runs on the UI thread because it leads to view changes.
        runOnUiThread {
            presenter.setSwitchWaveBean(address, index)
        }
    }


    /**
     *绑定回调
     */
    override fun onBindListener(address: String, bindIndex: Int, bindAddress: String) {

    }

    /**
     * 密码设置回调
     */
    override fun onPasswordListener(address: String, yes: Boolean, password: String) {
    }

    // Like the bind and password callbacks above, the rest of the SwitchListener callbacks are
    // left empty, because this screen reacts only to wave detail.
    override fun onDeviceGroupListener(address: String, upIntentAddress: String, downIntentAddress: String, resource: String) {
    }

    override fun onSwitchNameListener(address: String) {
    }

    override fun onSwitchStateListener(address: String, isNotify: Boolean, password: Boolean) {

    }

    override fun onSwitchIotStateListener(address: String, iotState: Int) {
    }

    override fun onSwitchTimerListener(address: String) {

    }

}
