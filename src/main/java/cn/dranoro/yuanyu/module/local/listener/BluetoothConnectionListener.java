/*
 * Receives connection status, code comparison results and a recovery notice.
 */
package cn.dranoro.yuanyu.module.local.listener;

public interface BluetoothConnectionListener {

    void onBluetoothConnectionListener(boolean status, String deviceName, int deviceCount);

    void onContrastCodeListener(boolean result);

    void onRecovery();
}
