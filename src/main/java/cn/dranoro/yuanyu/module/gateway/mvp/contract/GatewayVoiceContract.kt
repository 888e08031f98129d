/*
 * Defines the view, model and presenter contract for a gateway voice-entry screen. The presenter
 * sends list, add/edit and delete commands, parses each reply string and passes the outcome to the
 * View through its notify callbacks. The Model turns a list reply, together with the known
 * switches, into GatewayVoiceBean items.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.contract

import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceBean
import cn.dranoro.yuanyu.remote.base.mvp.BaseModel
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.remote.base.mvp.BaseView

class GatewayVoiceContract {

    interface View : BaseView {
        fun notifyEditRequest(isSuccess: Boolean, mac: String, index: Int, code: Int)

        /**
         * macAndIndex is the mac followed by the index as formatted by SceneTool.addZero, which is
         * how the presenter's setEditState builds it.
         */
        fun notifyEditAdapter(code: Int, macAndIndex: String)

        fun notifyDeleteRequest(isSuccess: Boolean, macAndPid: String)

        fun notifyAlreadyVoiceRecycler(data: ArrayList<GatewayVoiceBean>)

    }

    interface Model : BaseModel {
        fun analysisAlreadyVoiceCode(data: String, allSwitchInfo: ArrayList<GatewaySwitchBean>): ArrayList<GatewayVoiceBean>
    }

    interface Present<T : BaseView> : BasePresenter<T> {
        fun setEditState(bean: GatewayVoiceBean)

        fun setEditNotify(data: String)

        fun getAlreadyVoiceSwitch()

        fun setEditOrAddVoice(code: Byte, macAndIndex: String)

        fun deleteAlreadyVoiceSwitch(data: GatewayVoiceBean)

        fun setDeleteNotify(data: String)

        fun saveDataAndNotifyView(data: String, allSwitchInfo: ArrayList<GatewaySwitchBean>)
    }


}
