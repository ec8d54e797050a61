/*
 * Tests that CashMoneyLiveData loads the balance over HTTP, posts it and stores it, or leaves
 * everything unchanged when the server refuses. setUp starts a loopback server that records each
 * request path and replies with the current `answer`, then points "api.base" at it. Each test sets
 * `answer`, triggers a request, and runs the main looper until the reply, which comes from another
 * thread, is delivered.
 */
package livedata

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Observer
import com.sun.net.httpserver.HttpServer
import com.zm.common.Kue
import configs.getSp
import data.CashInfo
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CashMoneyLiveDataTest {

    private lateinit var server: HttpServer
    private var answer = ""
    private val paths = mutableListOf<String>()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back when "api.base" is set.
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { exchange ->
            synchronized(paths) { paths += exchange.requestURI.path }
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("api.base", "http://127.0.0.1:${server.address.port}/")
        Kue.init(RuntimeEnvironment.getApplication())
        // Clears posts an earlier test left pending, which would otherwise hold back this test's
        // post.
        testsupport.AppRun.dropLostPosts()
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty("api.base")
    }

    /** Runs the main looper until [done] or 5 s have passed (the answer comes on OkHttp's thread). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun refreshPostsTheServersBalanceAndKeepsItInSp() {
        answer = """{"error_code":0,"error_message":"","data":{"money":12.5,"redCoin":1250000,"redCoinToday":0.5,"redCoinTotal":12.5}}"""
        val seen = mutableListOf<CashInfo>()
        val observer = Observer<CashInfo> { seen += it }
        CashMoneyLiveData.observeForever(observer)
        // observeForever hands over any value already set right away, so it is cleared and only
        // the refresh's post is counted.
        seen.clear()

        CashMoneyLiveData.refresh()
        waitFor { seen.isNotEmpty() }
        CashMoneyLiveData.removeObserver(observer)

        assertTrue("/video/ci/getRedCi" in synchronized(paths) { paths.toList() })
        // single() also fails if the refresh posted more than once.
        val info = seen.single()
        assertEquals(12.5f, info.money)
        assertEquals(1250000, info.redCoin)
        assertEquals("12.5", Kue.kue.getSp().getString("user_current_money", null))
    }

    @Test
    fun refusedAnswerLeavesTheBalanceAsItWas() {
        answer = """{"error_code":1001,"error_message":"请先登录","data":null}"""
        val before = CashMoneyLiveData.value
        CashMoneyLiveData.asyncCash()
        waitFor { synchronized(paths) { paths.isNotEmpty() } }
        // The extra wait after the request is seen gives the refused reply time to be handled, so
        // a wrong post would show here.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, synchronized(paths) { paths.size })
        assertSame(before, CashMoneyLiveData.value)
        assertNull(Kue.kue.getSp().getString("user_current_money", null))
    }
}
