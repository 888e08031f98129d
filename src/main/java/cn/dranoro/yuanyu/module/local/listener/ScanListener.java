/*
 * Receives each scanned device's signal strength as a string.
 */
package cn.dranoro.yuanyu.module.local.listener;

public interface ScanListener {

    void onScanRssiListener(String deviceRssi);
}
