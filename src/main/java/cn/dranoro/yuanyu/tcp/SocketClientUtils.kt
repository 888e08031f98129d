/*
 * Keeps one TCP connection to the host and port in Constants.socketInfo, writes text lines ending
 * in CRLF and reads lines back on a background loop. connect must run first: it builds the socket
 * and output stream, sends the stored MAC in a PHONE[...] frame, tells listeners and then reads
 * lines until the socket closes or is replaced. Each line read is kept in receiveData and passed
 * to every listener, and writeDataForResult polls receiveData for a reply. Status goes to
 * tcpHandler as integer message codes, and close and serverClose share the teardown that sets
 * socket and bos to null.
 */
package cn.dranoro.yuanyu.tcp

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import cn.dranoro.yuanyu.Utils.SharedPreferencesUtils
import cn.dranoro.yuanyu.remote.Constants

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import java.util.concurrent.CopyOnWriteArraySet

import org.jetbrains.anko.doAsync

class SocketClientUtils(private val mContext: Context) {
    /**
     * receive gets each line read; connected follows the MAC frame; disconnect comes from
     * close(false) or an ended server stream; unconnect comes from a failed connect.
     */
    interface TCPReceiveDataListener{
        fun receive(data: String?)
        fun connected()
        fun disconnect()
        fun unconnect()
    }

    private val TAG = "TCPServer"

    /**
     * Must be set before connect, writeData or writeDataForResult, which dereference it with !!
     * and throw if it is null.
     */
    var tcpHandler:Handler? = null

    private var socket: Socket? = null
    private var bos: DataOutputStream? = null

    /**
     * A set, so adding the same listener twice registers it once. Iterating works on a snapshot,
     * so a listener may be added or removed while a line is delivered.
     */
    private val tcpReceiveDataListeners = CopyOnWriteArraySet<TCPReceiveDataListener>()


    val buffer = ByteArray(1024)

    /**
     * Reads false once close or serverClose has set socket to null.
     */
    val isConnect: Boolean
        get() = socket!=null && !socket!!.isClosed && socket!!.isConnected

    private var receiveData:String? = ""

    fun setReceiveDataListener(receiveDataListener: TCPReceiveDataListener){
        tcpReceiveDataListeners.add(receiveDataListener)
    }

    fun removeReceiveDataListener(receiveDataListener: TCPReceiveDataListener){
        tcpReceiveDataListeners.remove(receiveDataListener)
    }

    /**
     * Colons are dropped, so "AA:BB:CC" is sent as "PHONE[AABBCC]"; an empty MAC sends nothing.
     */
    private fun writeDataAllMac(HostMAC:String){
        Log.e(TAG,"HostMAC:"+HostMAC)
        if(!isConnect) {
            tcpHandler!!.sendEmptyMessage(2)
            return
        }
        if(TextUtils.isEmpty(HostMAC)){
            tcpHandler!!.sendEmptyMessage(11)
            return
        }
        writeData("PHONE["+HostMAC.replace(":","")+"]")

    }

    /**
     * Only the network check runs on the caller's thread; the write runs on a new thread, so this
     * returns before the bytes go out and an IOException is only printed.
     */
    fun writeData(writeData: String) {
        if(!checkNetworkConnection()){
            tcpHandler!!.sendEmptyMessage(0)
            return
        }
        Thread {
            try {
                if (!isConnect){
                    tcpHandler!!.sendEmptyMessage(2)
                    return@Thread
                }
                bos?.write((writeData+"\r\n").toByteArray())
                bos?.flush()
                // Logs only the text before the first CRLF, so "A\r\nB" logs "A".
                Log.i(TAG, "ServerWrite:"+writeData.substring(0,if(!writeData.contains("\r\n"))writeData.length else writeData.indexOf("\r\n")))


            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Blocks the calling thread for up to waitTime seconds: waitTime 2 gives 2000 ms, or 200 polls
     * of 10 ms. Returns the first non-empty line, null if the connection drops, and on timeout
     * whatever receiveData holds.
     */
    fun writeDataForResult(waitTime: Int, writeData: String): String? {
        if (!checkNetworkConnection()) {
            tcpHandler!!.sendEmptyMessage(0)
            return null
        }
        var sleepTime = waitTime*1000
        // Cleared first so that a line read before this send is not taken as the reply.
        receiveData = null
        writeData(writeData)
        // Poll in 10 ms steps until a reply arrives or the wait time runs out
        while (sleepTime > 0) {
            if(!isConnect){
                return null
            }
            if (!TextUtils.isEmpty(receiveData)) {
                return receiveData
            } else {
                sleep(10)
                sleepTime -= 10
            }
        }
        return receiveData
    }

    fun connect() {
        if (!checkNetworkConnection()){
            tcpHandler!!.sendEmptyMessage(0)
            return
        }
        tcpHandler!!.sendEmptyMessage(-1)
        doAsync {
            try {
                if (socket ==null) {
                    // An existing socket is reused; a port that is not a number throws here and
                    // ends in the catch below.
                    socket = Socket(Constants.socketInfo[0], Constants.socketInfo[1].toInt())
                }
                // This run reads and closes only its own socket; a reconnect gives the next run a new one.
                val ownSocket = socket
                bos = DataOutputStream(socket?.getOutputStream())

                val MAC = SharedPreferencesUtils(mContext, "MAC_INFO", Context.MODE_PRIVATE).getNativeInfo("MAC_INFO_VALUE","")
                if (!isConnect){
                    tcpHandler?.sendEmptyMessage(-2)
                    return@doAsync
                }
                writeDataAllMac(MAC)
                connectAllListener()
                tcpHandler?.sendEmptyMessage(3)

                // The loop ends once the socket closes or a reconnect has put a different socket
                // in the field.
                while (isConnect && socket === ownSocket) {
                    try {
                        // readLine blocks until a line ends or the stream ends.
                        val reader = DataInputStream(ownSocket?.getInputStream())
                        // readLine gives one char per byte; those bytes are read back as UTF-8.
                        val line = reader.readLine()?.let { String(it.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8) }
                        Log.i("SocketUtils", "收到数据$line")
                        // Null means the server ended the stream; serverClose sets socket to null,
                        // so continue re-checks the condition and the loop stops.
                        if (line == null) {
                            serverClose()
                            Log.e(TAG, "Server is close")
                            continue
                        }
                        receiveData = line
                        receiveAllListener(line)

                    } catch (e: IOException) {
                        // Closing here also ends the loop, because isConnect then reads false. A
                        // socket already replaced by a reconnect was closed by it, and the new one stays.
                        if (socket === ownSocket) close(false)
                    }

                }

            } catch (e: Exception) {
                // close returns at once when nothing is connected, so a failed connect sends code
                // 1 and unconnect rather than disconnect.
                close(false)
                Log.e("DDDD", "无法连接")
                tcpHandler!!.sendEmptyMessage(1)
                unconnectAllListener()
                e.printStackTrace()
            }
        }

    }

    private fun receiveAllListener(receive: String){
        for (item in tcpReceiveDataListeners){
            item.receive(receive)
        }
    }

    private fun connectAllListener(){
        for (item in tcpReceiveDataListeners){
            item.connected()
        }
    }

    private fun disconnectAllListener(){
        for (item in tcpReceiveDataListeners){
            item.disconnect()
        }
    }

    private fun unconnectAllListener(){
        for (item in tcpReceiveDataListeners){
            item.unconnect()
        }
    }

    /**
     * isInit true tears down without sending code 4 or calling disconnect; a second call does
     * nothing, because isConnect is then false.
     */
    fun close(isInit: Boolean) {
        if(!isConnect){
            return
        }
        if(!isInit){
            tcpHandler?.sendEmptyMessage(4)
            disconnectAllListener()
        }
        try {
            bos?.close()
            bos = null
            socket?.close()
            socket = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unlike close it skips the isConnect check and always reports code 5 and disconnect when the
     * closes do not throw.
     */
    private fun serverClose(){
        try {
            bos?.close()
            bos = null
            socket?.close()
            socket = null
            tcpHandler?.sendEmptyMessage(5)
            disconnectAllListener()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * An interrupt is printed and swallowed, so the poll in writeDataForResult keeps going.
     */
    private fun sleep(ms: Int){
        try {
            Thread.sleep(ms.toLong())
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Only the wifi and mobile types are checked, so a device reached over another transport gets
     * false.
     */
    private fun checkNetworkConnection():Boolean {
        val cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // Reports a network only if wifi or mobile is available; a device without one of them gets null.
        if (wifiNetInfo?.isAvailable != true && mobNetInfo?.isAvailable != true) {
            return false
        }
        return true
    }
}
