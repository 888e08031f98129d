/*
 * Runnable that passes a scan event's device mac to ConnectAnalysis.onContrastCodeListener and
 * does nothing when the event has no device.
 */
package cn.dranoro.yuanyu.module.local.ui.fragment

import cn.dranoro.yuanyu.ble.ConnectAnalysis
import cn.dranoro.yuanyu.entity.event.ScanEvent

internal class OnEventScanRunnable internal constructor(private val scanEvent: ScanEvent) : Runnable {

    override fun run() {
        scanEvent.device?.let {
            ConnectAnalysis.onContrastCodeListener(it.mac)
        }

    }
}
