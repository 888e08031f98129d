// Stand-in for FastBle (com.clj.fastble, not served): a device that a scan found.
package com.clj.fastble.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final String mac;
    private final String name;
    private final byte[] scanRecord;
    private int rssi;

    public BleDevice(String mac, String name, byte[] scanRecord, int rssi) {
        this.mac = mac;
        this.name = name;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * The platform's handle for this address.
     */
    public BluetoothDevice getDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && mac.equals(((BleDevice) o).mac);
    }

    @Override
    public int hashCode() {
        return mac.hashCode();
    }
}
