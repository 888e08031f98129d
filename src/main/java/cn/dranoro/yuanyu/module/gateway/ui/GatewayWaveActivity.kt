/*
 * Shows and edits the microwave sensor settings of one gateway switch, chosen from a list passed
 * in the intent. The presenter owns a switchWaveBean that every click handler here changes in
 * place. Tapping the save icon calls setWaveParameter, and the outcome returns through
 * setWaveRequest. EventBus events of the GET type make the presenter reload and call
 * notifyWaveView, while SET-type events go to getSetDataRequest. The bus is registered in initView
 * and must be unregistered in onDestroyViewNext.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.event.GatewayNotifyDataEvent
import cn.dranoro.yuanyu.entity.event.MICROWAVE_GET_TYPE
import cn.dranoro.yuanyu.entity.event.MICROWAVE_SET_TYPE
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean
import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayWaveContract
import cn.dranoro.yuanyu.module.gateway.mvp.present.GatewayWavePresentImpl
import cn.dranoro.yuanyu.module.gateway.ui.weight.DISTANCE_TYPE
import cn.dranoro.yuanyu.module.gateway.ui.weight.LIGHT_TYPE
import cn.dranoro.yuanyu.module.gateway.ui.weight.WaveSelectSpinner
import cn.dranoro.yuanyu.module.gateway.ui.weight.WaveSetDialog
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity

import com.evnovio.kutil.log
import com.evnovio.kutil.view.DialogTools

import kotlinx.android.synthetic.main.wave_switch_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//微波设置
class GatewayWaveActivity : BaseActivity<GatewayWavePresentImpl>(), GatewayWaveContract.View {
    /**
     * This is the same TextView that the duration picker writes to directly, so both paths show
     * the same label.
     */
    val tvSettingState by lazy {
        rlWaveLightTime.findViewById<TextView>(R.id.tvSettingStateTime)
    }
    /**
     * The intent must carry the "gatewayDeviceList" extra, or the !! fails on first access.
     * initView reads index 0, so the list must also be non-empty.
     */
    private val switchDataArray by lazy {
        intent.getParcelableArrayListExtra<GatewaySwitchBean>("gatewayDeviceList")!!
    }

    /**
     * Picking a switch relabels the spinner text and makes the presenter reload the bean for that
     * switch's macAndPid.
     */
    val mSpinner by lazy {
        WaveSelectSpinner(this, switchDataArray) {
            tvSpinner.text = it.switchName
            presenter.initWaveSwitchBean(it.macAndPid)
        }
    }
    val waveSetDialog by lazy {
        WaveSetDialog(this)
    }
    /**
     * seek_durationVat stores an index into this array, not a time. For example, picking "1分钟"
     * stores 4, and notifyWaveView maps 4 back to that label. A stored value outside 0..9 would
     * throw there.
     */
    private val mDurationShorLis = arrayOf("10秒", "20秒", "30秒", "40秒", "1分钟", "3分钟", "5分钟", "10分钟", "20分钟", "30分钟")

    override fun initPresenter(): GatewayWavePresentImpl {
        return GatewayWavePresentImpl()
    }

    override fun initView() {
        super.initView()
        // This call is paired with the unregister in onDestroyViewNext. Without that unregister,
        // the bus would keep delivering to a finished activity.
        EventBus.getDefault().register(this)
        ivRight.visibility = View.VISIBLE
        ivRight.setOnClickListener {
            presenter.setWaveParameter()
        }
        ivRight.setImageResource(R.mipmap.icon_save)
        rlWaveLightTime.findViewById<TextView>(R.id.tvItemNameTime).text = "亮灯时长"
        rlLight.findViewById<TextView>(R.id.tvItemNameLight).text = "光度设置"
        rlDistance.findViewById<TextView>(R.id.tvItemNameDistance).text = "感应距离"
        // The first switch in the list is loaded by default, before the spinner is ever used.
        presenter.initWaveSwitchBean(switchDataArray[0].macAndPid)

        tvSpinner.setOnClickListener {
            // The isShowing check keeps a second tap from opening the popup again while it is
            // already open.
            if (!mSpinner.isShowing) {
                mSpinner.showAsDropDown(it)
            }
        }
        rlLight.setOnClickListener {
            // The edited values only live in the presenter's bean until the save icon sends them;
            // LIGHT_TYPE and DISTANCE_TYPE tell the dialog which field it edits.
            waveSetDialog.notifyDialog(presenter.switchWaveBean.switchWaveBean.seek_brightnessVat, { data ->
                presenter.switchWaveBean.switchWaveBean.seek_brightnessVat = data
                log("data${presenter.switchWaveBean.switchWaveBean.seek_brightnessVat}")
            }, LIGHT_TYPE)
            waveSetDialog.show()
        }
        rlDistance.setOnClickListener {
            waveSetDialog.notifyDialog(presenter.switchWaveBean.switchWaveBean.seek_distanceVat, {
                presenter.switchWaveBean.switchWaveBean.seek_distanceVat = it
            }, DISTANCE_TYPE)
            waveSetDialog.show()
        }
        rlWaveLightTime.setOnClickListener {
            // The chosen index is stored and the label is updated at once, without waiting for a
            // device reply.
            DialogTools.showOneSelectDialog(
                this,
                mDurationShorLis.toMutableList(),
                "选择亮灯时间",
                { _, index ->
                    presenter.switchWaveBean.switchWaveBean.seek_durationVat = index
                    rlWaveLightTime.findViewById<TextView>(R.id.tvSettingStateTime).text =
                        mDurationShorLis[presenter.switchWaveBean.switchWaveBean.seek_durationVat]
                },
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimaryDark
                )
            )
        }
        // The checked state is copied into the bean on every click; like the other edits, it is
        // only sent on save.
        waveOpen_button.setOnClickListener {
            presenter.switchWaveBean.switchWaveBean.waveOpenState=waveOpen_button.isChecked
        }
    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events arrive on the main thread, so presenter callbacks that update views can run directly.
     * Any other eventType is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(gatewaySwitchWaveEvent: GatewayNotifyDataEvent) {
        if (gatewaySwitchWaveEvent.eventType == MICROWAVE_SET_TYPE) {
            presenter.getSetDataRequest(gatewaySwitchWaveEvent.data)
        } else if (gatewaySwitchWaveEvent.eventType == MICROWAVE_GET_TYPE) {
            presenter.setWaveSwitchEventAndNotify(gatewaySwitchWaveEvent.data, MICROWAVE_GET_TYPE)
        }
    }

    /**
     * Only the open state and the duration label are refreshed here. Brightness and distance are
     * shown only in the dialog, which reads the bean each time it opens.
     */
    override fun notifyWaveView(gatewaySwitchWaveBean: GatewaySwitchWaveBean) {
        waveOpen_button.isChecked = gatewaySwitchWaveBean.switchWaveBean.waveOpenState
        tvSettingState.text = mDurationShorLis[gatewaySwitchWaveBean.switchWaveBean.seek_durationVat]
    }

    /**
     * On success the screen closes. On failure it stays open with the edits kept, so the user can
     * save again.
     */
    override fun setWaveRequest(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtil.show("设置成功")
            finish()
        } else {
            ToastUtil.show("设置失败")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.wave_switch_activity
    }
}
