/*
 * Runs the voice-entry screen by sending text commands through BaseSendCommand and slicing each
 * reply at fixed positions before calling the View. Every reply parser first drops a 9-character
 * prefix. List replies are parsed by GatewayVoiceModelImpl, and edit and delete replies are parsed
 * here.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.present

import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewayVoiceBean
import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayVoiceContract
import cn.dranoro.yuanyu.module.gateway.mvp.model.GatewayVoiceModelImpl
import cn.dranoro.yuanyu.module.scene.tool.SceneTool
import cn.dranoro.yuanyu.remote.base.mvp.RxPresenter

class GatewayVoicePresentImpl : RxPresenter<GatewayVoiceContract.View, GatewayVoiceModelImpl>()
        , GatewayVoiceContract.Present<GatewayVoiceContract.View> {

    override fun setEditState(bean: GatewayVoiceBean) {
        mView.notifyEditAdapter(bean.code.toInt(), bean.mac + SceneTool.addZero(bean.index))
    }

    override fun setEditNotify(data: String) {
        var data = data
        // After the prefix comes a 6-character mac, a 2-digit decimal index, a 2-digit hex code
        // and a 2-character result where "00" means success; for example, the tail AB12CD030A00
        // gives mac AB12CD, index 3, code 10 and success.
        data = data.substring(9, data.length)
        val mac = data.substring(0, 6)
        val index = Integer.parseInt(data.substring(6, 8))
        val code = Integer.parseInt(data.substring(8, 10), 16)
        val isSetSuccess = data.substring(10, 12) == "00"
        mView.notifyEditRequest(isSetSuccess, mac, index, code)
    }

    override fun getAlreadyVoiceSwitch() {
        BaseSendCommand.sendCommand("AT+ASR_LIST", null)
    }

    override fun setEditOrAddVoice(code: Byte, macAndIndex: String) {
        // The code is formatted by ByteUtils.formatHexString and placed before macAndIndex, which
        // is the same code-then-mac order the list reply uses.
        var hexCode = ByteUtils.formatHexString(code)
        BaseSendCommand.sendCommand("AT+ADD_ASR=" + hexCode + macAndIndex, null)
    }

    override fun deleteAlreadyVoiceSwitch(data: GatewayVoiceBean) {
        BaseSendCommand.sendCommand("AT+DEL_ASR=" + data.toDeleteString(), null)
    }

    override fun setDeleteNotify(data: String) {
        var data = data
        data = data.substring(9, data.length)
        // Mac and index stay joined as 8 characters, and "00" in the next two characters means the
        // delete succeeded.
        val macAndPid = data.substring(0, 8)
        val isSetVoiceSuccess = data.substring(8, 10) == "00"
        mView.notifyDeleteRequest(isSetVoiceSuccess, macAndPid)
    }

    override fun saveDataAndNotifyView(data: String, allSwitchInfo: ArrayList<GatewaySwitchBean>) {
        mView.notifyAlreadyVoiceRecycler(mModel.analysisAlreadyVoiceCode(data, allSwitchInfo))
    }


    init {
        mModel = GatewayVoiceModelImpl()
    }
}
