// Stand-in for the relay server and the Wi-Fi gateway behind it (neither can be had here): one TCP
// server on 127.0.0.1 that answers the app's lines (gateway-tcp protocol: the PHONE[mac]
// handshake and the AT commands) from the state it keeps. Names are kept as the 7-byte hex field
// the app sends; switch keys are mac6 + index2, upper case.
package standin.gateway

import java.io.Closeable
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class GatewayStandIn(val mac: String = "A0B1C2D3E4F5", var pid: String = "5A6B7C8D",
                     var password: String = "0000") : Closeable {

    class Switch(var name: String, var on: Boolean = false)

    /** Joined devices: mac6 to its switches, index 1 first. */
    val devices = LinkedHashMap<String, MutableList<Switch>>()
    /** Devices in reach that AT+JOIN_DEVICE=81 finds and joins. */
    val nearby = LinkedHashMap<String, MutableList<Switch>>()
    /** Scenes by id, each the frame it was saved with. */
    val scenes = TreeMap<Int, String>()
    /** Linkage teams by number, each its switch entries (mac6 idx2 name14). */
    val teams = TreeMap<Int, String>()
    /** Voice codes by switch key. */
    val voices = LinkedHashMap<String, Int>()
    /** Radar settings by switch key: have, open, duration, distance, brightness. */
    val radar = HashMap<String, IntArray>()
    var joining = false
    /** Whether the relay answers AT+REQ_PID (not while a gateway that just joined is unknown to it). */
    var answersPid = true
    /** Every line the app sent, in order. */
    val heard = CopyOnWriteArrayList<String>()

    private val server = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))
    private val clients = CopyOnWriteArrayList<Socket>()
    val port: Int get() = server.localPort

    fun start(): GatewayStandIn {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                try {
                    val socket = server.accept()
                    clients += socket
                    thread(isDaemon = true) { serve(socket) }
                } catch (e: IOException) {
                }
            }
        }
        return this
    }

    override fun close() {
        server.close()
        clients.forEach { it.close() }
    }

    private fun serve(socket: Socket) {
        val out = socket.getOutputStream()
        val send = { line: String -> synchronized(out) { out.write("$line\r\n".toByteArray()); out.flush() } }
        try {
            socket.getInputStream().bufferedReader().forEachLine { if (it.isNotBlank()) answer(it.trim(), send) }
        } catch (e: IOException) {
        }
    }

    private fun switch(key: String): Switch? = devices[key.take(6)]?.getOrNull((key.drop(6).toIntOrNull(16) ?: 0) - 1)

    private fun entries(mac6: String) = devices[mac6]!!.mapIndexed { i, s ->
        mac6 + "%02X".format(i + 1) + (if (s.on) "01" else "00") + s.name }

    /** The states of a device's switches: the count, then one state field per switch. */
    private fun stateShift(mac6: String) = "+STATE_SHIFT=" + mac6 + "%02X".format(devices[mac6]!!.size) +
            devices[mac6]!!.joinToString("") { if (it.on) "01" else "00" }

    @Synchronized
    private fun join(send: (String) -> Unit) {
        val found = nearby.keys.firstOrNull()
        if (!joining || found == null) return
        devices[found] = nearby.remove(found)!!
        send("+NEW_DEVICE=" + "%04X".format(devices[found]!!.size))
        send("+DEVICE_INFO=" + entries(found).joinToString(","))
    }

    @Synchronized
    private fun answer(line: String, send: (String) -> Unit) {
        heard += line
        if (line.startsWith("PHONE[")) {
            send(if (line == "PHONE[$mac]") "IP=127.0.0.1,PORT=$port" else "WIFI_DISCONNECT")
            return
        }
        val arg = line.substringAfter('=', "")
        val args = arg.split(",")
        if (args.size > 1 && line.matches(Regex("AT\\+(BLE_LIST|CONTROL_ALL|SCENE_LIST)=.*")) && args[1] != pid) {
            send("ERR=PID_CONTROL")
            return
        }
        when (line.substringBefore('=')) {
            "AT+REQ_PID" -> if (answersPid) send(if ((arg == "00" || arg == "01") && pid.isNotEmpty()) "+PID=$pid" else "ERR=_ACCESS=")
            "AT+BLE_LIST" -> send(when {
                args[0] != password -> "ERR=BLE_LIST_PASSWORD"
                joining -> "ERR=BLE_LIST_SCANNING"
                else -> "+BLE_LIST=" + devices.keys.flatMap { entries(it) }.joinToString(",")
            })
            "AT+CONTROL_ONE" -> switch(arg.take(8))?.let {
                it.on = arg.drop(8) != "00"
                send(stateShift(arg.take(6)))
            }
            "AT+CONTROL_ALL" -> {
                devices.values.forEach { list -> list.forEach { it.on = args[0] != "00" } }
                send("+ALL_SHIFT=" + args[0])
            }
            "AT+SET_NAME" -> switch(arg.take(8))?.let {
                it.name = arg.drop(8)
                send("+RSP_NAME=$arg")
            }
            "AT+JOIN_DEVICE" -> {
                joining = arg == "81"
                // finding a device in reach takes the gateway a while
                if (joining) thread(isDaemon = true) { Thread.sleep(500); join(send) }
            }
            "AT+DISCONNECT_DEVICE" -> if (devices.remove(arg) != null) send("+RSP_DISCONNECT_DEVICE=$arg")
            "AT+GET_MICROWAVE" -> {
                val v = radar.getOrPut(arg) { intArrayOf(if (switch(arg) != null) 1 else 0, 0, 0, 0, 0) }
                send("+MICROWAVE_RES=" + arg + v.joinToString("") { "%02X".format(it) })
            }
            "AT+SET_MICROWAVE" -> {
                val key = arg.take(8).uppercase()
                val ok = switch(key) != null && arg.length == 16
                if (ok) radar[key] = intArrayOf(1) + (8 until 16 step 2).map { arg.substring(it, it + 2).toInt(16) }
                send("+SET_MICROWAVE _RES=" + key + if (ok) "00" else "01")
            }
            "AT+ASR_LIST" -> send("+ASR_RES=" + voices.entries.joinToString(",") {
                "%02X".format(it.value) + it.key.take(6) + "%02d".format(it.key.drop(6).toInt(16)) })
            "AT+ADD_ASR" -> {
                val key = arg.drop(2).uppercase()
                val ok = switch(key) != null
                if (ok) voices[key] = arg.take(2).toInt(16)
                send("+ADD_ASR=" + key.take(6) + "%02d".format(key.drop(6).toInt(16)) + arg.take(2) + if (ok) "00" else "01")
            }
            "AT+DEL_ASR" -> {
                val key = arg.drop(2).take(6).uppercase() + "%02X".format(arg.drop(8).toInt())
                val ok = voices[key] == arg.take(2).toInt(16)
                if (ok) voices.remove(key)
                send("+DEL_ASR=$key" + if (ok) "00" else "01")
            }
            "AT+INTERACTIVE_LIST" -> send("+INTERACTIVE_LIST=" + "%02X".format(teams.size) + teams.entries.joinToString("") {
                ",%02X%02X".format(it.key, it.value.length / 22) + it.value })
            "AT+INTERACTIVE_SAVE" -> {
                val team = arg.take(2).toInt(16)
                val n = arg.substring(2, 4).toInt(16)
                val list = arg.drop(4)
                val ok = team in 1..13 && n in 1..3 && list.length == n * 22 &&
                        (0 until n).all { switch(list.substring(it * 22, it * 22 + 8)) != null }
                if (ok) teams[team] = list
                send("+INTERACTIVE_SAVE=" + if (ok) "OK" else "ERR")
            }
            "AT+DEL_INTERACTIVE" -> send("+DEL_INTERACTIVE=" + if (teams.remove(arg.toInt(16)) != null) "OK" else "ERR")
            "AT+SCENE_LIST" -> {
                val id = args[0].toInt(16)
                when {
                    id != 0 -> send(scenes[id]?.let { "+SCENE_LIST=$it" } ?: "SCENE_LIST=ERR")
                    scenes.isEmpty() -> send("+SCENE_LIST=")
                    else -> scenes.values.forEach { send("+SCENE_LIST=$it") }
                }
            }
            "AT+SCENE_SAVE" -> {
                val id = arg.take(2).toInt(16)
                val list = arg.drop(82).split(",").filter { it.isNotEmpty() }
                val ok = id in 1..10 && arg.length > 82 && list.size == arg.substring(80, 82).toInt(16) &&
                        list.all { it.length == 26 && switch(it.take(8)) != null }
                if (ok) scenes[id] = arg
                send("SCENE_SAVE=" + if (ok) "OK" else "ERR")
            }
            "AT+DELETE_SCENE" -> send("DELETE_SCENE=" + if (scenes.remove(arg.toInt(16)) != null) "OK" else "ERR")
            "AT+SCENE_RUN" -> scenes[arg.take(2).toInt(16)]?.let { frame ->
                val keys = frame.drop(82).split(",").filter { it.isNotEmpty() }.map { it.take(8) }
                keys.forEach { switch(it)?.on = arg.drop(2) != "00" }
                keys.map { it.take(6) }.distinct().filter { devices.containsKey(it) }.forEach { send(stateShift(it)) }
            }
        }
    }
}
