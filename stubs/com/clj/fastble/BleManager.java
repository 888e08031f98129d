// Stand-in for FastBle (com.clj.fastble, not served): scans, connects, writes and notifies over the
// simulated air of sim.SimPeripheral. Every callback is posted to the main looper, as a real
// Bluetooth stack delivers them. As the phone's stack does, it ends the scan and every link when the
// adapter turns off, reporting each as a disconnect the app did not ask for; so is a link that the
// device ends.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanRecord;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import sim.SimPeripheral;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** An open connection. */
    private static class Link {
        SimPeripheral peripheral;
        BleDevice device;
        BluetoothGatt gatt;
        BleGattCallback callback;
    }

    private Application context;
    private BleScanRuleConfig rule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback scanCallback;
    private final List<BleDevice> found = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;
    private final Map<String, Link> links = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void post(Runnable r) {
        handler.post(r);
    }

    public void init(Application app) {
        if (context != app) {
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                        cancelScan();
                        for (Link link : new ArrayList<>(links.values())) {
                            end(link, false);
                        }
                    }
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        context = app;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void initScanRule(BleScanRuleConfig config) {
        rule = config;
    }

    public BleScanState getScanSate() {
        return scanCallback == null ? BleScanState.STATE_IDLE : BleScanState.STATE_SCANNING;
    }

    /**
     * Reports each advertising device that the scan rule lets through, then the list when the
     * rule's time is up or the scan is cancelled.
     */
    public void scan(BleScanCallback callback) {
        // Bluetooth being off is not checked here, so this stub scans anyway; FastBle instead
        // reports onScanStarted(false) and returns.
        if (scanCallback != null) {
            post(() -> callback.onScanStarted(false));
            return;
        }
        scanCallback = callback;
        found.clear();
        post(() -> callback.onScanStarted(true));
        for (SimPeripheral p : SimPeripheral.all()) {
            post(() -> {
                if (scanCallback == callback && !p.connected && accepts(p)) {
                    BleDevice device = deviceOf(p);
                    found.add(device);
                    callback.onScanning(device);
                }
            });
        }
        if (rule.getScanTimeOut() > 0) {
            handler.postDelayed(scanTimeout, rule.getScanTimeOut());
        }
    }

    private boolean accepts(SimPeripheral p) {
        if (rule.getDeviceMac() != null && !rule.getDeviceMac().equalsIgnoreCase(p.mac)) {
            return false;
        }
        UUID[] uuids = rule.getServiceUuids();
        if (uuids == null || uuids.length == 0) {
            return true;
        }
        List<ParcelUuid> advertised = ScanRecord.parseFromBytes(p.scanRecord()).getServiceUuids();
        for (UUID uuid : uuids) {
            if (uuid != null && advertised != null && advertised.contains(new ParcelUuid(uuid))) {
                return true;
            }
        }
        return false;
    }

    private static BleDevice deviceOf(SimPeripheral p) {
        return new BleDevice(p.mac, p.name, p.scanRecord(), p.rssi);
    }

    public void cancelScan() {
        BleScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanCallback = null;
        handler.removeCallbacks(scanTimeout);
        List<BleDevice> result = new ArrayList<>(found);
        post(() -> callback.onScanFinished(result));
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        SimPeripheral p = SimPeripheral.find(mac);
        BleDevice device = p == null ? new BleDevice(mac, null, null, 0) : deviceOf(p);
        callback.onStartConnect();
        // The adapter state is not checked either. FastBle calls onConnectFail and returns null
        // when Bluetooth is off, but this stub connects whenever the peripheral is found and free.
        if (p == null || p.connected) {
            post(() -> callback.onConnectFail(device, new BleException("no device " + mac + " in range")));
            return null;
        }
        Link link = new Link();
        link.peripheral = p;
        link.device = device;
        link.callback = callback;
        link.gatt = device.getDevice().connectGatt(context, rule.isAutoConnect(), new BluetoothGattCallback() {
        });
        links.put(device.getMac(), link);
        p.connected = true;
        p.setHangUp(() -> post(() -> {
            if (links.get(device.getMac()) == link) {
                end(link, false);
            }
        }));
        post(() -> callback.onConnectSuccess(device, link.gatt, BluetoothGatt.GATT_SUCCESS));
        return link.gatt;
    }

    public void readRssi(BleDevice device, BleRssiCallback callback) {
        Link link = links.get(device.getMac());
        post(() -> {
            if (link == null) {
                callback.onRssiFailure(new BleException("not connected"));
            } else {
                callback.onRssiSuccess(link.peripheral.rssi);
            }
        });
    }

    /**
     * split, sendNextWhenLastSuccess and intervalBetweenTwoPackage are ignored, and the whole
     * array is written once and reported as packet 1 of 1. In FastBle, when split is true, data
     * longer than the split size (20 bytes by default) is cut into packets, and onWriteSuccess is
     * reported for each one.
     */
    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        Link link = device == null ? null : links.get(device.getMac());
        post(() -> {
            if (link == null || links.get(device.getMac()) != link || !link.peripheral.hasCharacteristic(uuidService, uuidWrite)) {
                callback.onWriteFailure(new BleException("cannot write " + uuidWrite));
                return;
            }
            link.peripheral.onWrite(data);
            callback.onWriteSuccess(1, 1, data);
        });
    }

    public void notify(BleDevice device, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Link link = links.get(device.getMac());
        if (link == null || !link.peripheral.hasCharacteristic(uuidService, uuidNotify)) {
            post(() -> callback.onNotifyFailure(new BleException("cannot notify " + uuidNotify)));
            return;
        }
        link.peripheral.setNotifier(data -> post(() -> {
            if (links.get(device.getMac()) == link) {
                callback.onCharacteristicChanged(data);
            }
        }));
        post(callback::onNotifySuccess);
    }

    public void disconnect(BleDevice device) {
        Link link = links.get(device.getMac());
        if (link != null) {
            end(link, true);
        }
    }

    /**
     * Closes an open link and reports it; asked tells whether the app ended it.
     */
    private void end(Link link, boolean asked) {
        links.remove(link.device.getMac());
        link.peripheral.connected = false;
        link.peripheral.setNotifier(null);
        link.peripheral.setHangUp(null);
        post(() -> link.callback.onDisConnected(asked, link.device, link.gatt, 0));
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device);
        }
    }

    /**
     * Ends the scan and every connection without reporting them.
     */
    public void destroy() {
        scanCallback = null;
        handler.removeCallbacks(scanTimeout);
        for (Link link : links.values()) {
            link.peripheral.connected = false;
            link.peripheral.setNotifier(null);
            link.peripheral.setHangUp(null);
        }
        links.clear();
    }

    /**
     * The open connections, by address.
     */
    public Map<String, ?> getMultipleBluetoothController() {
        // Returns the live map of links itself, where FastBle returns a
        // MultipleBluetoothController object.
        return links;
    }
}
