// Stand-in for the app's backend (test class path only): a small in-memory HTTP server that does the
// work of each endpoint the app calls, answering from its state and the request.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Start with [start] (sets the system property `api.base` to the base URL it returns), read or
 * change the server's data through [state], start over with [reset], end with [stop].
 * Requests are served one at a time, each under the state's lock.
 */
object StandInServer {
    const val BASE_PROPERTY = "api.base"

    @JvmStatic
    @Volatile
    var state: ServerState = ServerState()
        private set

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val baseUrl: String? get() = server?.let { "http://127.0.0.1:${it.address.port}/" }

    /** Starts the server on 127.0.0.1 (a free port) unless it runs; returns the base URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (server == null) {
            Endpoints.ensureRegistered()
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            val pool = Executors.newSingleThreadExecutor { r -> Thread(r, "standin-server").apply { isDaemon = true } }
            http.executor = pool
            http.createContext("/") { exchange -> serve(exchange) }
            http.start()
            server = http
            executor = pool
        }
        val base = baseUrl!!
        System.setProperty(BASE_PROPERTY, base)
        return base
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        System.clearProperty(BASE_PROPERTY)
    }

    /** Fresh state: no accounts, no records, the clock back at the real time. */
    @JvmStatic
    fun reset() {
        synchronized(this) { state = ServerState() }
    }

    private fun serve(exchange: HttpExchange) {
        val response = try {
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            val body = exchange.requestBody.use { it.readBytes() }
            // the raw target: with a doubled slash ("//common/...") URI would read "common" as a host
            val target = exchange.requestURI.toString()
            val rawPath = URLDecoder.decode(target.substringBefore('?'), "UTF-8")
            val query = target.substringAfter('?', "").takeIf { it.isNotEmpty() }
            val request = Request.parse(exchange.requestMethod, rawPath, query, headers, body)
            val handler = Endpoints.find(request.path)
            val current = state
            synchronized(current) {
                current.log.add(RequestRecord(request.path, request.params, request.account()?.id, current.clock.now()))
                handler?.invoke(request) ?: Response.envelope(404, Codes.NOT_FOUND, "接口不存在: ${request.path}", null)
            }
        } catch (e: Exception) {
            Response.envelope(500, 500, "服务器错误: ${e.message}", null)
        }
        val bytes = response.body.toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(response.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
