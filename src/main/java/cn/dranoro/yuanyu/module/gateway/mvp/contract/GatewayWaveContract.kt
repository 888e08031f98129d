/*
 * Declares the contract for a gateway wave-settings screen. The presenter requests a switch's
 * current settings, loads the reply into the Model's GatewaySwitchWaveBean and shows it via
 * notifyWaveView. It then sends the edited settings and reports whether the reply succeeded
 * through setWaveRequest.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.contract

import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean
import cn.dranoro.yuanyu.remote.base.mvp.BaseModel
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.remote.base.mvp.BaseView

class GatewayWaveContract {

    interface View : BaseView {
        fun notifyWaveView(gatewaySwitchWaveBean: GatewaySwitchWaveBean)

        fun setWaveRequest(isSuccess: Boolean)
    }

    interface Model : BaseModel {
        fun setSwitchWaveBean(eventData: String, type: Int)

        fun getSetDataIsSuccess(data: String): Boolean
    }

    interface Present<T : BaseView> : BasePresenter<T> {

        fun getSetDataRequest(data: String)

        fun setWaveParameter()

        fun initWaveSwitchBean(macAndIndex: String)

        fun setWaveSwitchEventAndNotify(firstData: String, type: Int)
    }


}
