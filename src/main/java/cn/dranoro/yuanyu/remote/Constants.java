/*
 * Central table of string constants for talking to a gateway: key strings for Wi-Fi and MAC data,
 * commands beginning with "AT+", and prefixes beginning with "+" or "ERR=" that identify replies.
 * Most commands and prefixes end in "=", so a value follows the "=" when sending, or comes after
 * it when a reply is matched. A few fields are public static but not final, so any code can
 * reassign them at runtime.
 */
package cn.dranoro.yuanyu.remote;

public class Constants {
    //app版本下载地址
    public static String get_app_CODE = "http://203.0.113.10/getyyapk.php?v=";
    /**
     * Two-element array with the host at index 0 and the port as a string at index 1; neither the
     * field nor its elements are final.
     */
    public static String[] socketInfo = {"server.example", "22260"};

    /**
     * Numeric port, kept separate from the string port held in socketInfo.
     */
    public static final int PORT = 8086;

    public static final String ERROR = "ERROR";

    /**
     * Each key string here equals its own field name, which keeps the keys in this group distinct.
     */
    public static final String WIFI_CONNECT = "WIFI_CONNECT";
    public static final String WIFI_DISCONNECT = "WIFI_DISCONNECT";
    public static final String CONN_WIFI_NAME = "CONN_WIFI_NAME";
    public static final String CONN_WIFI_PASS = "CONN_WIFI_PASS";
    public static final String CONN_WIFI_BSSID = "CONN_WIFI_BSSID";
    public static final String MAC_INFO = "MAC_INFO";
    public static final String MAC_INFO_VALUE = "MAC_INFO_VALUE";
    public static final String GATEWAY_SSID = "AskjLink-Gateway";
    public static final String GATEWAY_PASSWORD = "12345678";


    /**
     * Unlike the neighbouring commands this one is not final; the IP text goes after the "=".
     */
    public static String at_wifi_ip = "AT+WIFI_IP=";//网关扫描到WiFi的IP 传递AT指令
    public static final String get_ip = "IP";

    public static final String at_get_mac = "AT+GET_MAC";//网关获取MAC地址
    public static final String at_ap_ok = "AT+AP_OK=";//网关连接上WiFi的标志
    public static final String at_ap_error = "AT+LIST_ERROR";//网关超时连接WiFi标志

    public static final String err_pid_get_control = "ERR=PID_CONTROL";
    public static final String err_dcbPassword = "ERR=BLE_LIST_PASSWORD";
    public static final String err_ble_list_scanning = "ERR=BLE_LIST_SCANNING";//ble设备已处于扫描模式

    public static final String err_at_pid_get_access = "ERR=_ACCESS=";
    public static final String at_join_find_success = "+DEVICE_INFO=";
    public static final String at_join_find_new_device = "+NEW_DEVICE=";

    public static final String at_join_set_name = "AT+SET_NAME=";
    /**
     * The on and off variants differ only in the fixed argument after "=", so each is a complete
     * command with nothing appended.
     */
    public static final String at_join_device_on = "AT+JOIN_DEVICE=81";
    public static final String at_asr_set = "AT+ASR_SET";//语音设置
    public static final String at_join_device_off = "AT+JOIN_DEVICE=80";

    //房间控制
    public static final String at_open_all = "AT+CONTROL_ALL=FF";//开全部灯
    public static final String at_close_all = "AT+CONTROL_ALL=00";//关闭全部灯
    public static final String at_control_one = "AT+CONTROL_ONE";//开关某一条回路


    //pid get
    public static final String at_pid_get = "AT+REQ_PID=";
    public static final String at_pid_get_data = "+PID=";

    //删除绑定开关
    public static final String at_delete_switch = "AT+DISCONNECT_DEVICE=";
    public static final String request_delete_device = "+RSP_DISCONNECT_DEVICE=";

    //BLE 扫描接口
    public static final String at_ble_list = "AT+BLE_LIST=";
    public static final String get_ble_list = "+BLE_LIST=";


    //BIND_SHIFT
    public static final String get_bind_shift = "+BIND_SHIFT=";
    public static final String get_state_shift = "+STATE_SHIFT=";
    public static final String get_all_shift = "+ALL_SHIFT=";

    //ble_rx_uuids
    public static final String RX_SERVICE_UUID = "0000e3a0-0000-1000-8000-00805f9b34fb";
    public static final String RX_PRIMARY_READ_WIRTE_NOTIFY_SERVICE_UUID = "0000e3a1-0000-1000-8000-00805f9b34fb";
    public static final String RX_GATEWAY_PRIMARY_READ_WIRTE_NOTIFY_SERVICE_UUID = "0000eefa-cf3a-11e1-9ab4-0002a5d5c51b";
    public static final String RX_GATEWAY_READ_WIRTE_NOTIFY_SERVICE_UUID = "0100eefa-cf3a-11e1-9ab4-0002a5d5c51b";





    //微波 AT
    public static final String SET_MICROWAVE = "AT+SET_MICROWAVE=";
    public static final String GET_MICROWAVE = "AT+GET_MICROWAVE=";
    public static final String RES_MICROWAVE_SET = "+SET_MICROWAVE _RES=";
    public static final String RES_MICROWAVE_GET = "+MICROWAVE_RES=";




    // 联动相关
    public static final String SET_VOICE_ADD = "AT+ADD_ASR=";//增加语音
    public static final String SET_VOICE_DELETE = "AT+DEL_ASR=";//删除语音
    /**
     * The save and delete replies are full OK/ERR strings, so they can be compared whole rather
     * than by prefix.
     */
    public static final String request_save_multiple_list_ok = "+INTERACTIVE_SAVE=OK";
    public static final String request_save_multiple_list_erro = "+INTERACTIVE_SAVE=ERR";
    public static final String request_del_multiple_list_ok = "+DEL_INTERACTIVE=OK";
    public static final String request_del_multiple_list_erro = "+DEL_INTERACTIVE=ERR";
    public static final String request_get_multiple_list = "+INTERACTIVE_LIST";

    public static final String GET_VOICE_LIST = "AT+ASR_LIST";//获取语音列表
    public static final String request_get_voice = "+ASR_RES=";//请求语音信息
    public static final String request_delete_voice = "+DEL_ASR=";//请求删除语音

    public static final String request_add_voice = "+ADD_ASR=";//请求增加语音
    /**
     * These commands share their names with the replies above: saveMultiple with INTERACTIVE_SAVE,
     * delMultiple with DEL_INTERACTIVE, and getMultiple_list with INTERACTIVE_LIST.
     */
    public static final String saveMultiple = "AT+INTERACTIVE_SAVE=";
    public static final String delMultiple = "AT+DEL_INTERACTIVE=";
    public static final String getMultiple_list = "AT+INTERACTIVE_LIST";
    public static final String request_set_name_ok = "+RSP_NAME=";
    public static final String OK = "OK";

}
