/*
 * Holds a wave bean filled from a local switch and sends a bean's wave settings over Bluetooth as
 * a SwitchWavePackage. setWaveSwitchData copies a switch into the held bean. initWaveSwitchBean
 * triggers a Bluetooth call only for a switch that is known locally. sendWaveSet reads only the
 * bean it is given, not the held one.
 */
package cn.dranoro.yuanyu.module.local.mvp.model

import android.database.Observable

import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchWaveBean
import cn.dranoro.yuanyu.module.local.mvp.contract.LocalWaveContract
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.module.local.tool.SwitchWavePackage
import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tools.UserData

class LocalWaveModelImpl : LocalWaveContract.Model {

    /**
     * State held between calls; only setWaveSwitchData writes to it.
     */
    var localWaveSwitchBean: GatewaySwitchWaveBean = GatewaySwitchWaveBean()

    override fun setWaveSwitchData(localSwitchBean: LocalSwitchBean) {
        // Copies the MAC and index first, then the switch's wave settings, into the held bean.
        localWaveSwitchBean.setMacAndIndex(localSwitchBean)
        localWaveSwitchBean.setSwitchWaveBean(localSwitchBean)
    }

    override fun initWaveSwitchBean(mac: String, index: Int) {
        val localSwitchBean = PublicResource.getLocalSwitchBean(mac, index)
        // When no local switch matches the MAC and index, nothing is sent and the caller is not
        // told.
        if (localSwitchBean != null) {
            BluetoothManager.contrastCode("AB",index,mac)
        }
    }

    override fun sendWaveSet(gatewaySwitchWaveBean: GatewaySwitchWaveBean) {
        //发送微光设置包
        val mac = gatewaySwitchWaveBean.macAddress
        val switchWavePackage = SwitchWavePackage()
        // The password is looked up by the bean's MAC, so that MAC must already be set.
        switchWavePackage.password = UserData.getDevicesPassword(mac)
        switchWavePackage.mac = mac
        // Throws if index is still empty, so the MAC and index must be set first.
        switchWavePackage.setSwitchIndex(gatewaySwitchWaveBean.index.toInt())
        if (gatewaySwitchWaveBean.switchWaveBean.waveOpenState) {
            switchWavePackage.setWaveOpenState(true)
        } else
            switchWavePackage.setWaveOpenState(false)
        // Duration, distance and brightness are copied unchanged from the bean's seek values.
        switchWavePackage.setWaveDuration(gatewaySwitchWaveBean.switchWaveBean.seek_durationVat)
        switchWavePackage.setWaveDistance(gatewaySwitchWaveBean.switchWaveBean.seek_distanceVat)
        switchWavePackage.setWavePhotometry(gatewaySwitchWaveBean.switchWaveBean.seek_brightnessVat)
        BluetoothManager.sendPacket(switchWavePackage)
    }


    /**
     * Provides no data stream and always returns null.
     */
    override fun <T> getData(): Observable<T>? {
        return null
    }


}
