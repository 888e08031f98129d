/*
 * Builds text commands from a head and comma-joined arguments and sends them through the shared
 * ServerClientFactory singleton, either without waiting or by waiting for a reply. Both send paths
 * join the arguments with arrayToString, add "=" unless the result is empty or a lone "?", and
 * append it to the head. When the singleton reports no connection, nothing is written; message 2
 * goes to its TCP handler instead, if one is set. gatewaySendSwitch builds one switch argument and
 * sends it through sendCommand.
 */
package cn.dranoro.yuanyu.Utils;

import android.text.TextUtils;
import android.util.Log;

import cn.dranoro.yuanyu.tcp.ServerClientFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BaseSendCommand {

    private static String[] lightCommands = new String[4];

    /**
     * 发送命令
     */
    public static void sendCommand(String cmdHead, String[] cmdArray) {
        String command = arrayToString(cmdArray);
        // Example with head "AT+X": ["A","B"] gives "AT+X=A,B", ["?"] gives "AT+X?", and a null or
        // empty array gives the bare "AT+X".
        if (!TextUtils.isEmpty(command) && !command.trim().equals("?")) {
            command = "=" + command;
        }
        // While disconnected the command is dropped, not queued: it is lost silently with no
        // handler, and only message 2 is posted otherwise.
        if (!ServerClientFactory.getInstance().isConnect()) {
            if (ServerClientFactory.getInstance().getTcpHandler() == null) {
                return;
            }
            ServerClientFactory.getInstance().getTcpHandler().sendEmptyMessage(2);
        } else {
            ServerClientFactory.getInstance().writeData(cmdHead + command);
        }
    }

    public static void gatewaySendSwitch(String castId, boolean on) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(castId);
        Log.i("GatewayFragment", "onCheckClick: " + castId);
        // The state is appended straight after the id, so castId "01" with on=true sends
        // "AT+CONTROL_ONE=01FF".
        if (on) {
            stringBuilder.append("FF");
        } else {
            stringBuilder.append("00");
        }
        sendCommand("AT+CONTROL_ONE", new String[]{stringBuilder.toString()});
    }


    /**
     * 基础发送命令
     */
    public static String sendCommandforResult(int resultType, int timeout, String cmdHead, String[] cmdArray) {
        String command = arrayToString(cmdArray);
        if (!TextUtils.isEmpty(command) && !command.trim().equals("?")) {
            command = "=" + command;
        }
        // Returns null whenever not connected; message 2 is posted to the TCP handler, if one exists.
        if (!ServerClientFactory.getInstance().isConnect()) {
            if (ServerClientFactory.getInstance().getTcpHandler() != null) {
                ServerClientFactory.getInstance().getTcpHandler().sendEmptyMessage(2);
            }
            return null;
        } else {
            // The reply is whatever writeDataForResult returns for this resultType and the full
            // command string.
            return ServerClientFactory.getInstance().writeDataForResult(resultType, cmdHead + command);
        }
    }

    /**
     * 将参数数组用逗号连接成字符串
     */
    private static String arrayToString(String[] cmdArray) {
        // A null or empty array returns "", which makes the callers send the head alone.
        if (cmdArray != null && cmdArray.length > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < cmdArray.length; i++) {
                stringBuffer.append((cmdArray[i] + ","));
            }
            String t = stringBuffer.toString();

            // Drops the trailing comma left by the loop, so ["1","2"] becomes "1,2," and then
            // "1,2".
            return t.substring(0, t.length() - 1);
        }
        return "";
    }

    /**
     * Each element goes through Integer.parseInt, so "007" is sent as "7". A non-numeric element
     * throws NumberFormatException, and an empty array makes substring(0, -1) throw.
     */
    private static String getByteStrCommand(String[] cmdArray) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < cmdArray.length; i++) {
            String s = cmdArray[i];
            stringBuffer.append(Integer.parseInt(s) + ",");
        }
        String t = stringBuffer.toString();
        return t.substring(0, t.length() - 1);
    }


    /**
     * Opens the URL and requests its input stream, then closes it; the response body is not read,
     * and failures are only printed.
     */
    public void setData(String command) {
        try {
            URL url = new URL(command);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.getInputStream().close();
            conn.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
