/*
 * Persists app state as key-value pairs in app-private SharedPreferences spread over four files:
 * "Switch" (device addresses, stop-self flag, switch heads, scanner threshold), "Network" (network
 * state, selection, addresses, a count), "Group" (per-group states) and "Password" (per-device
 * codes and passwords). Each method opens its file through MyApplication's context on every call,
 * so that context must be ready before any call, and the class itself holds no state. Writes use
 * apply(), which updates the in-memory copy at once and saves to disk in the background, so a
 * getter called right after a save already sees the new value. Getters return fixed defaults for
 * keys never written.
 */
package cn.dranoro.yuanyu.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.dranoro.yuanyu.remote.MyApplication;

public class UserData {

    /**
     * MODE_PRIVATE makes every one of these files readable and writable only by this app.
     */
    private static final int PREFERENCE_MODE = Context.MODE_PRIVATE;
    /**
     * Used both as the name of the first preferences file and as the prefix of most keys,
     * including keys stored in the Network and Group files, so renaming it orphans all previously
     * saved values.
     */
    public static final String PREFERENCE_NAME = "Switch";
    public static final String PREFERENCE_NETWORT = "Network";
    public static final String PREFERENCE_GROUP = "Group";
    /**
     * Serves both as a file name and as the key prefix for the entries in that file.
     */
    public static final String PREFERENCE_PASSWORD = "Password";

    /**
     * 设置当前连接的设备的mac
     *
     * @param address mac地址
     */
    public static void saveCurrentConnectionDevicesAddress(String address) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        // The current-connection address and the to-connect address written by
        // saveConnectionDevicesAddress are separate keys in the same file, so writing one never
        // changes the other.
        sp.edit().putString(PREFERENCE_NAME + "_CURRENT_CONNECTION_ADDRESS", address).apply();
    }

    /**
     * 获取当前连接的设备的地址
     */
    public static String getCurrentConnectionDevicesAddress() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        // Returns an empty string until an address has been saved.
        return sp.getString(PREFERENCE_NAME + "_CURRENT_CONNECTION_ADDRESS", "");
    }

    /**
     * 设置需要连接的的设备的mac
     *
     * @param address mac地址
     */
    public static void saveConnectionDevicesAddress(String address) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        sp.edit().putString(PREFERENCE_NAME + "_CONNECTION_ADDRESS", address).apply();
    }

    /**
     * 获取需要连接的的设备的mac
     */
    public static String getConnectionDevicesAddress() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return sp.getString(PREFERENCE_NAME + "_CONNECTION_ADDRESS", "");
    }

    /**
     * @param networtState 保存网络连接状态
     */
    public static void saveNetworkState(int networtState) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        // Stored in the Network file but keyed with the Switch prefix, giving the key
        // "Switch_BLUETOOTH_NETWORT_STATE"; clearNetwork removes it.
        sp.edit().putInt(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_STATE", networtState).apply();
    }

    public static int getNetworkState() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        // Defaults to 0 when no state has been saved, and again after clearNetwork.
        return sp.getInt(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_STATE", 0);
    }

    /**
     * 记录当前组网的选择
     */
    public static void saveNetworkSelect(int networt) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        sp.edit().putInt(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_SELECT", networt).apply();
    }

    public static int getNetworkSelect() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        return sp.getInt(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_SELECT", 0);
    }

    /**
     * 存储向下透传的地址
     */
    public static void saveNetworkDownAddr(String downAddr) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        sp.edit().putString(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_DOWNADDRESS", downAddr).apply();
    }

    public static String getNetworkDownAddr() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        return sp.getString(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_DOWNADDRESS", "");
    }

    /**
     * 存储向上传递的地址
     */
    public static void saveNetworkUpAddr(String upAddr) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        sp.edit().putString(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_UPADDRESS", upAddr).apply();
    }

    public static String getNetworkUpAddr() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        return sp.getString(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_UPADDRESS", "");
    }

    /**
     * 存储其它命令的地址
     */
    public static void saveNetworkIotAddr(String iotAddr) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        sp.edit().putString(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_IOTADDRESS", iotAddr).apply();
    }

    public static String getNetworkIotAddr() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        return sp.getString(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_IOTADDRESS", "");
    }

    /**
     * 存储其它命令的计数
     */
    public static void saveNetworkIotCount(int iotCount) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        sp.edit().putInt(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_IOTCOUNT", iotCount).apply();
    }

    public static int getNetworkIotCount() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        // Reads 0 before the first save and after clearNetwork.
        return sp.getInt(PREFERENCE_NAME + "_BLUETOOTH_NETWORT_IOTCOUNT", 0);
    }


    /**
     * 删除所有数据
     */
    public static void clearNetwork() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NETWORT, PREFERENCE_MODE);
        // clear() removes every key in the Network file at once: state, selection, down, up and
        // iot addresses and the iot count; the Switch, Group and Password files are untouched.
        sp.edit().clear().apply();
    }

    public static void saveGroupState(String groupName, int groupState) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_GROUP, PREFERENCE_MODE);
        // One key per group name, e.g. group "A" is stored as "Switch_BLUETOOTH_GROUP_A", so each
        // name keeps its own state and saving the same name again overwrites it.
        sp.edit().putInt(PREFERENCE_NAME + "_BLUETOOTH_GROUP_" + groupName, groupState).apply();
    }


    public static int getGroupState(String groupName) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_GROUP, PREFERENCE_MODE);
        // A group never saved, or wiped by clearGroupState, reads as 2 rather than 0.
        return sp.getInt(PREFERENCE_NAME + "_BLUETOOTH_GROUP_" + groupName, 2);

    }

    public static void clearGroupState() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_GROUP, PREFERENCE_MODE);
        // Wipes every group's state in the Group file; afterwards getGroupState returns 2 for all
        // names.
        sp.edit().clear().apply();
    }

    /**
     * 标记中心点是否开始自启
     */
    public static void saveStopSelf(boolean stopself) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        sp.edit().putBoolean(PREFERENCE_NAME + "_BLUETOOTH_STOP_SELF", stopself).apply();
    }

    public static boolean isStopSelf() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        // Reads false until saveStopSelf has stored a value.
        return sp.getBoolean(PREFERENCE_NAME + "_BLUETOOTH_STOP_SELF", false);
    }

    public static void saveSwitchHead(String macAddress, int index, String currentSwitchHead) {
        // Strips colons and keeps characters 6 to 11, the last six hex digits of a colon-separated
        // MAC: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and then "DDEEFF". A null address throws
        // NullPointerException, and one shorter than 12 characters after stripping throws
        // StringIndexOutOfBoundsException.
        String substring = macAddress.replace(":", "").substring(6, 12);
        Log.i("UserData","saveLocalSwitchHead: Switch" + macAddress + "0" + index);
        // Indexes below 10 are zero-padded to two digits, so index 3 gives key
        // "Switch_CURRENT_SWITCH_HEADDDEEFF03" while index 12 gives "...DDEEFF12"; a negative
        // index also takes this branch, e.g. -1 gives "0-1".
        if (index < 10) {
            SharedPreferences sp = MyApplication.getMyApplicationContext()
                    .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
            sp.edit().putString(PREFERENCE_NAME + "_CURRENT_SWITCH_HEAD"
                    + substring + "0" + index, currentSwitchHead).apply();
        } else {
            SharedPreferences sp = MyApplication.getMyApplicationContext()
                    .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
            sp.edit().putString(PREFERENCE_NAME + "_CURRENT_SWITCH_HEAD"
                    + substring + index, currentSwitchHead).apply();
        }
    }

    /**
     * Unlike the indexed overload, this appends the MAC string exactly as given, colons included,
     * with no stripping or shortening.
     */
    public static void saveSwitchHead(String macAddress, String currentSwitchHead) {
        Log.i("UserData","saveGatewaySwitchHead: Switch" + macAddress);
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        sp.edit().putString(PREFERENCE_NAME + "_CURRENT_SWITCH_HEAD"
                + macAddress, currentSwitchHead).apply();
    }

    /**
     * Builds the key from the string exactly as passed, so it reads values from the two-argument
     * save directly; to read a value from the indexed save, the caller must pass the shortened
     * suffix, e.g. "DDEEFF03". Missing keys return an empty string.
     */
    public static String getSwitchHead(String macAddress) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return sp.getString(PREFERENCE_NAME + "_CURRENT_SWITCH_HEAD"
                + macAddress, "");
    }

    public static void saveScannerThreshold(int threshold) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        sp.edit().putInt(PREFERENCE_NAME + "_CURRENT_SCANNET_THRESHOLD", threshold).apply();
    }

    public static int getScannerThreshold() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        // Defaults to 0 when no threshold has been stored.
        return sp.getInt(PREFERENCE_NAME + "_CURRENT_SCANNET_THRESHOLD", 0);
    }

    /**
     * 设置扫描默认值为 true 默认，false 指定
     */
    public static void saveScannThresholdState(boolean isdefanet) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        sp.edit().putBoolean(PREFERENCE_NAME + "_CURRENT_SCANNET_THRESHOLD_DEFANE", isdefanet).apply();
    }

    public static boolean getScannThresholdState() {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        // Defaults to true, which per the setter's comment means the default threshold is used
        // rather than a specified one.
        return sp.getBoolean(PREFERENCE_NAME + "_CURRENT_SCANNET_THRESHOLD_DEFANE", true);
    }

    /**
     * 存储设备广播中的连接码
     */
    public static void saveDevicesMIACode(String mac, String iaCode) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_PASSWORD, PREFERENCE_MODE);
        // The "_IA_CODE" infix keeps this key, "Password_IA_CODE" + mac, apart from the password
        // key "Password" + mac in the same file.
        sp.edit().putString(PREFERENCE_PASSWORD + "_IA_CODE" + mac, iaCode).apply();
    }

    /**
     * 存储设置设备密码
     */
    public static void saveDevicesPassword(String mac, String password) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_PASSWORD, PREFERENCE_MODE);
        sp.edit().putString(PREFERENCE_PASSWORD + mac, password).apply();
    }

    /**
     * 获取配置设备密码
     * 默认是0000
     */
    public static String getDevicesPassword(String mac) {
        SharedPreferences sp = MyApplication.getMyApplicationContext()
                .getSharedPreferences(PREFERENCE_PASSWORD, PREFERENCE_MODE);
        // Returns "0000" for any MAC with no saved password.
        return sp.getString(PREFERENCE_PASSWORD + mac, "0000");
    }
}
