/*
 * Callback that, when BluetoothService has an instance, calls setting on its bleUtils with a
 * single UUID and installs a new BleLifeCallbackImpl bound to them; otherwise it does nothing.
 */
package cn.dranoro.yuanyu.module.local.ui.fragment

import cn.dranoro.yuanyu.ble.callback.BleLifeCallbackImpl
import cn.dranoro.yuanyu.service.BluetoothService

import java.util.UUID

internal val BleResumeAction: () -> Unit = {
    BluetoothService.getInstance()?.let {
        it.bleUtils.setting(null, null, arrayOf(UUID.fromString("0000e3a0-0000-1000-8000-00805f9b34fb")), false, 3000)
        it.bleUtils.mBleLifeCallback = BleLifeCallbackImpl(it.bleUtils)

    }
}
