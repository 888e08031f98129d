// Stand-in for the update server: an HTTP server on loopback that holds the newest versionCode and
// answers getyyapk.php?v=N with "1" when N is that version (or newer), else the address of its APK.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class UpdateServer(var newestVersion: Int) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val base = "http://127.0.0.1:${http.address.port}/"

    /** The value for Constants.get_app_CODE. */
    val checkAddress = base + "getyyapk.php?v="
    val apkAddress get() = base + "yuanyu_$newestVersion.apk"

    init {
        http.createContext("/getyyapk.php") { exchange ->
            val v = exchange.requestURI.query?.removePrefix("v=")?.toIntOrNull() ?: 0
            val body = (if (v >= newestVersion) "1" else apkAddress).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
    }

    fun stop() = http.stop(0)
}
