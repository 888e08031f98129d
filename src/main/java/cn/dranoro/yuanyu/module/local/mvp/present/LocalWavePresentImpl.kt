/*
 * Presenter that passes a switch's wave settings between the view and its own LocalWaveModelImpl,
 * which it creates when constructed. Only setSwitchWaveBean reaches the view: it copies a switch
 * from the registry into the model, then shows the model's bean.
 */
package cn.dranoro.yuanyu.module.local.mvp.present

import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean
import cn.dranoro.yuanyu.module.local.mvp.contract.LocalWaveContract
import cn.dranoro.yuanyu.module.local.mvp.model.LocalWaveModelImpl
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.remote.base.mvp.RxPresenter

class LocalWavePresentImpl : RxPresenter<LocalWaveContract.View, LocalWaveModelImpl>(),
    LocalWaveContract.Present<LocalWaveContract.View> {
    init {
        mModel = LocalWaveModelImpl()
    }

    override val switchWaveBean: GatewaySwitchWaveBean
        get() = mModel.localWaveSwitchBean

    override fun setSwitchWaveBean(mac: String, index: Int) {
        val  bean = PublicResource.getLocalSwitchBean(mac, index)
   // If no stored device holds a switch with this MAC and index, neither the model nor the view is
   // touched.
   bean?.let {  mModel.setWaveSwitchData(it)
       mView.notifyWaveView( mModel.localWaveSwitchBean )}
    }

    override fun initWaveSwitchBean(mac: String, index: Int) {
        mModel.initWaveSwitchBean(mac, index)
    }

    override fun sendWaveSet(gatewaySwitchWaveBean: GatewaySwitchWaveBean) {
        mModel.sendWaveSet(gatewaySwitchWaveBean)
    }


}
