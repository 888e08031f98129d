/*
 * Groups the view, model and presenter interfaces for the wave screen. The presenter sets up or
 * initializes a switch by MAC and index and sends a GatewaySwitchWaveBean through the model. The
 * view is told to redraw with such a bean.
 */
package cn.dranoro.yuanyu.module.local.mvp.contract

import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean
import cn.dranoro.yuanyu.remote.base.mvp.BaseModel
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.remote.base.mvp.BaseView

class LocalWaveContract
{
    // 代表View
    interface View : BaseView
    {
        fun notifyWaveView(gatewaySwitchWaveBean: GatewaySwitchWaveBean)

    }
    // 代表Model
    interface Model : BaseModel
    {
        //根据开关对象更新微光数据
        fun setWaveSwitchData(localSwitchBean : LocalSwitchBean)

        //根据mac、index初始化开关
        fun initWaveSwitchBean(mac: String, index: Int)

        fun sendWaveSet(gatewaySwitchWaveBean: GatewaySwitchWaveBean)
    }
    // 代表Present
    interface Present<T : BaseView> : BasePresenter<T>
    {

        /**
         * Takes a MAC and index, while the model's matching setter takes a whole LocalSwitchBean.
         */
        fun setSwitchWaveBean(mac : String,index:Int)

        //根据mac与index获取对象
        fun initWaveSwitchBean(mac: String, index: Int)

        fun sendWaveSet(gatewaySwitchWaveBean: GatewaySwitchWaveBean)

        /**
         * Exposes the bean the screen reads and edits before sending it.
         */
        val switchWaveBean: GatewaySwitchWaveBean

    }
}
