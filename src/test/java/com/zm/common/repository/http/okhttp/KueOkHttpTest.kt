/*
 * Tests KueOkHttp against a local JDK HttpServer that records each request and answers by path.
 * Asynchronous calls report later through then or catch, so each test waits on a latch.
 * Synchronous calls (synch = true) return their result directly. The api.base system property is
 * cleared before and after every test because, when set, it replaces the base URL of each call.
 */
package com.zm.common.repository.http.okhttp

import android.app.Application
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KueOkHttpTest {
    private lateinit var server: HttpServer
    private lateinit var base: String
    private val received = mutableListOf<String>()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every request is logged as method, URI and body. Only /common/ok gets a 200 with a JSON
        // envelope; any other path gets a 500 with the text broken.
        server.createContext("/") { exchange ->
            received += "${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestBody.readBytes().decodeToString()}"
            val ok = exchange.requestURI.path == "/common/ok"
            val answer = (if (ok) """{"error_code":0,"error_message":"","data":{"a":1}}""" else "broken").toByteArray()
            exchange.sendResponseHeaders(if (ok) 200 else 500, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/"
        System.clearProperty("api.base")
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.stop(0)
    }

    @Test
    fun successReachesThenWithTheBody() {
        val latch = CountDownLatch(1)
        var body: String? = null
        KueOkHttp(KueOkHttpDefaultConfig(baseURL = base)).post {
            url = "common/ok"
            data = mapOf("step" to 12)
            then {
                body = it.data
                latch.countDown()
            }
            catch { latch.countDown() }
        }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertEquals("""{"error_code":0,"error_message":"","data":{"a":1}}""", body)
        // The POST body is the data map encoded as JSON, so step 12 arrives as {"step":12}.
        assertEquals("""POST /common/ok {"step":12}""", received.single())
    }

    @Test
    fun errorAnswerReachesCatch() {
        val latch = CountDownLatch(1)
        var failure: Exception? = null
        KueOkHttp(KueOkHttpDefaultConfig(baseURL = base)).get {
            url = "common/missing"
            data = mapOf("id" to "7")
            then { latch.countDown() }
            catch_ {
                failure = it
                latch.countDown()
            }
        }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertTrue(failure!!.message!!.startsWith("HTTP 500"))
        // For a GET the data moves into the query string and the body is empty, hence the trailing
        // space.
        assertEquals("GET /common/missing?id=7 ", received.single())
    }

    @Test
    fun apiBaseReplacesTheBaseUrlOfASynchronousCall() {
        // With api.base set, both the config's base URL and the per-call baseURL give way to the
        // local server.
        System.setProperty("api.base", base)
        val http = KueOkHttp(KueOkHttpDefaultConfig(baseURL = "https://api.example/"))
        val answer = http.post {
            baseURL = "https://other.example/"
            url = "common/ok"
            synch = true
        }
        assertEquals("""{"error_code":0,"error_message":"","data":{"a":1}}""", answer?.data)
        // A synchronous call that gets a 500 returns null instead of throwing.
        assertNull(http.post { url = "common/fail"; synch = true })
    }
}
