/*
 * Sends get and set commands for one switch's wave settings and routes the replies through
 * GatewayWaveModelImpl to the View. initWaveSwitchBean only sends the request. The bean is filled
 * once that reply is passed to setWaveSwitchEventAndNotify, and setWaveParameter serialises that
 * same bean.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.present

import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean
import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayWaveContract
import cn.dranoro.yuanyu.module.gateway.mvp.model.GatewayWaveModelImpl
import cn.dranoro.yuanyu.remote.base.mvp.RxPresenter

class GatewayWavePresentImpl : RxPresenter<GatewayWaveContract.View, GatewayWaveModelImpl>()
        , GatewayWaveContract.Present<GatewayWaveContract.View> {

    override fun getSetDataRequest(data: String) {
        mView.setWaveRequest(mModel.getSetDataIsSuccess(data))
    }

    override fun setWaveParameter() {
        BaseSendCommand.sendCommand("AT+SET_MICROWAVE=" + mModel.waveSwitchBean.getSettingSwitchWaveData(), null)
    }

    override fun initWaveSwitchBean(macAndIndex: String) {
        BaseSendCommand.sendCommand("AT+GET_MICROWAVE=" + macAndIndex, null)
    }

    override fun setWaveSwitchEventAndNotify(firstData: String, type: Int) {
        mModel.setSwitchWaveBean(firstData, type)
        mView.notifyWaveView(mModel.waveSwitchBean)
    }



    /**
     * This is the same instance that setWaveParameter serialises, so any changes made through it
     * are what gets sent.
     */
    val switchWaveBean: GatewaySwitchWaveBean
        get() = mModel.waveSwitchBean

    init {
        mModel = GatewayWaveModelImpl()
    }
}
