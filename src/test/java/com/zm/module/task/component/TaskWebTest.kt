/*
 * Drives the app's H5 task pages under Robolectric and checks the native side of their JavaScript
 * bridge. open pushes a TaskWebFragment through KueRouter, and openTaskTab reaches one from a
 * stored tab list. bridge takes the object the WebView exposes under WVJBWebView.INTERFACE_NAME.
 * call feeds it a handler name, JSON data and a fresh callback id, and answer reads back the
 * respond script sent to the page. Handlers whose results show up elsewhere are checked through
 * shadows of the activity, content resolver, widget manager and router.
 */
package com.zm.module.task.component

import android.Manifest
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.ys.peaswalk.component.MainFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.Constants
import configs.H5
import configs.getSp
import helpers.UserActionReporter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import service.ITaskFragment
import service.OnBottomNavigationSelected
import testsupport.AppRun
import wendu.webviewjavascriptbridge.WVJBWebView

/** The H5 task page from the start: the page's calls on its bridge and what each handler does or answers. */
@RunWith(RobolectricTestRunner::class)
class TaskWebTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(url: String): TaskWebFragment {
        AppRun.start()
        AppRun.idle { KueRouter.currentFragment is MainFragment }
        KueRouter.mLastClickTime = 0
        KueRouter.push("/module_task/page", mapOf("url" to url))
        // push finishes on the looper, so the wait ends only once the new fragment has created its
        // WebView.
        AppRun.idle { (KueRouter.currentFragment as? TaskWebFragment)?.webView != null }
        return KueRouter.currentFragment as TaskWebFragment
    }

    /** The task tab of a server tab list that has one, opened by tapping it. */
    private fun openTaskTab(): TaskTabFragment {
        val stored = """{"data":[{"path":"/module_mine/index","name":"Me"},{"path":"/module_task/index","name":"Tasks"},{"path":"/module_task/active","name":"Active"}]}"""
        Kue.kue.getSp().edit().putString("SP_NAV_CONFIG", stored).commit()
        AppRun.start()
        val tab = AppRun.openTab("Tasks") as TaskTabFragment
        AppRun.idle { tab.webView != null }
        KueRouter.mLastClickTime = 0
        return tab
    }

    private fun web(page: TaskWebFragment) = shadowOf(page.webView as WebView)

    /** What the page's script calls: WVJBInterface.call(name, data, id). */
    private fun bridge(page: TaskWebFragment) = web(page).getJavascriptInterface(WVJBWebView.INTERFACE_NAME) as WVJBWebView.Bridge

    /** Calls [handler] as the page does and returns the answer given to the call's id. */
    private fun call(page: TaskWebFragment, handler: String, data: String): String? {
        // nanoTime keeps each id unique, so answer cannot match the respond script of an earlier
        // call.
        val id = "cb_${System.nanoTime()}"
        bridge(page).call(handler, data, id)
        return answer(page, id)
    }

    /** The answer given to the page's call [id]. */
    private fun answer(page: TaskWebFragment, id: String): String? {
        val web = web(page)
        // JSONObject.quote writes the id as a JSON string literal, the form it takes in the
        // respond script.
        val prefix = "window.WVJBridge&&window.WVJBridge.respond(${JSONObject.quote(id)},"
        // Only the last evaluated script is checked, so if another script follows the respond
        // before the 2000 ms wait ends, the answer is null.
        AppRun.idle(2000) { web.lastEvaluatedJavascript?.startsWith(prefix) == true }
        val js = web.lastEvaluatedJavascript?.takeIf { it.startsWith(prefix) } ?: return null
        // Wrapping the argument in brackets parses it as a one-element JSON array, which unquotes
        // a string answer. For example, respond("cb_1","1"); gives 1.
        return JSONArray("[" + js.removePrefix(prefix).removeSuffix(");") + "]").getString(0)
    }

    @Test
    fun pageLoadsItsUrlAndTheBridgeAnswersEachHandlerFamily() {
        // The permissions are granted up front so the dial and calendar handlers run with them
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val page = open(H5.BASE + "help.html")
        assertEquals(H5.BASE + "help.html", web(page).lastLoadedUrl)

        val device = JSONObject(call(page, "getEquipmentInformation", "")!!)
        assertEquals("android", device.getString("platform"))
        assertEquals(Constants.TOKEN, device.getString("token"))
        assertEquals(Constants.APPID, device.getString("app-id"))

        val activity = page.requireActivity()
        assertEquals("1", call(page, "callPhone", """{"phone":"10086"}"""))
        // Drains every started activity, so the dial intent is found even if others were started
        // after it.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(started.any { it.action == Intent.ACTION_DIAL && it.data == Uri.parse("tel:10086") })

        // the phone's calendar already holds the app's calendar account
        shadowOf(app.contentResolver).setCursor(CalendarContract.Calendars.CONTENT_URI, RoboCursor().apply { setColumnNames(listOf("_id")); setResults(arrayOf(arrayOf<Any>(7L))) })
        // Inserts made before the call are skipped, so only the ones from insertCalendar are
        // counted.
        val before = shadowOf(app.contentResolver).insertStatements.size
        assertEquals("1", call(page, "insertCalendar", ""))
        val titles = shadowOf(app.contentResolver).insertStatements.drop(before).filter { it.uri == CalendarContract.Events.CONTENT_URI }
            .map { it.contentValues.getAsString(CalendarContract.Events.TITLE) }
        // three notices, seven morning sign-in reminders and today's evening one
        assertEquals(11, titles.size)
        // Eight of the eleven titles are sign-in reminders: the seven mornings plus today's
        // evening.
        assertEquals(8, titles.count { it.endsWith("签到领金币啦!") })

        // An empty id means no answer is awaited; the result is read from the bottom navigation
        // instead.
        bridge(page).call("jumpMainTab", """{"url":"/module_mine/index"}""", "")
        val main = KueRouter.service("/main/service") as OnBottomNavigationSelected
        // The service at /main/service is cast to OnBottomNavigationSelected, and the wait ends
        // once the mine tab's fragment is no longer hidden.
        AppRun.idle { main.getBottomNavigationFragment("/module_mine/index")?.isHidden == false }
        assertTrue(KueRouter.currentFragment is MainFragment)
        assertTrue(main.getBottomNavigationFragment("/module_mine/index")!!.let { it.isAdded && !it.isHidden })
    }

    @Test
    fun callsWithoutTheirDataAnswer0() {
        val page = open(H5.BASE + "help.html")
        // Data with no url key and data that is not JSON both get 0, and the page stays on top.
        assertEquals("0", call(page, "jumpMainTab", """{"tab":1}"""))
        assertEquals("0", call(page, "showNormalAdDialog", "not json"))
        assertTrue(KueRouter.currentFragment === page)
    }

    @Test
    fun coinDialogWithoutAVideoAnswersThePageAsItsActionDoes() {
        val page = openTaskTab()
        val id = "cb_coin"
        bridge(page).call("showNormalAdDialog", """{"coin":7,"type":5,"activity_id":"a1"}""", id)
        // The dialog is added under the tag normal_ad in the page's child manager, and its view
        // exists only once it has been created.
        AppRun.idle { page.childFragmentManager.findFragmentByTag("normal_ad")?.view != null }
        val dialog = page.childFragmentManager.findFragmentByTag("normal_ad")!!
        assertEquals("+7金币", dialog.requireView().findViewById<TextView>(com.zm.libSettings.R.id.tv_coin).text.toString())
        dialog.requireView().findViewById<View>(com.zm.libSettings.R.id.tv_button).performClick()
        // the type-5 action closes the dialog and answers "1", as a reward taken
        assertEquals("1", answer(page, id))
        // The reported pair joins the activity_id a1, the word click and the type 5.
        assertTrue(UserActionReporter.events.any { "a1_click_5" in it.pairs })
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun aRelativeLinkOpensOnTheHostOfTheAppsPages() {
        val tab = openTaskTab()
        // The url starts with a slash and has no host, so it is resolved against a host before it
        // opens.
        bridge(tab).call("openUrl", """{"url":"/invite.html"}""", "")
        AppRun.idle { (KueRouter.currentFragment as? TaskWebFragment)?.webView != null }
        val opened = Uri.parse(web(KueRouter.currentFragment as TaskWebFragment).lastLoadedUrl)
        assertEquals("/invite.html", opened.path)
        assertEquals(Uri.parse(web(tab).lastLoadedUrl).host, opened.host)
        assertEquals(Uri.parse(H5.FREQUENTLY_URL).host, opened.host)
    }

    @Test
    fun addWidgetPinsTheManifestsProviderThenReportsItAdded() {
        val page = open(H5.BASE + "help.html")
        val manager = AppWidgetManager.getInstance(app)
        // Without this flag set on the shadow, pin requests are not supported in the test.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        val provider = ComponentName(app.packageName, "${app.packageName}.component.WidgetProvider")
        // the name WidgetProviderUtils builds is a widget receiver of the manifest
        val receiver = app.packageManager.getReceiverInfo(provider, 0)
        // getReceiverInfo throws if the manifest has no such receiver, and the receiver's class
        // must extend AppWidgetProvider.
        assertTrue(AppWidgetProvider::class.java.isAssignableFrom(Class.forName(receiver.name)))

        bridge(page).call("addWidget", "", "")
        // Waits up to 1000 ms for the shadow manager to bind a widget for the provider.
        AppRun.idle(1000) { manager.getAppWidgetIds(provider).isNotEmpty() }
        assertEquals(1, manager.getAppWidgetIds(provider).size)

        // With the widget already bound, a second addWidget pins nothing more and tells the page
        // through a receive script carrying widgetState.
        bridge(page).call("addWidget", "", "")
        AppRun.idle(1000) { web(page).lastEvaluatedJavascript?.contains("widgetState") == true }
        // The message is the text between receive( and the last );, a JSON object whose data is
        // added.
        val message = web(page).lastEvaluatedJavascript!!.substringAfter("receive(").substringBeforeLast(");")
        assertEquals("added", JSONObject(message).getString("data"))
        assertEquals(1, manager.getAppWidgetIds(provider).size)
    }

    @Test
    fun taskTabsAreThePageAndReloadWhenShownAgain() {
        val stored = """{"data":[{"path":"/module_mine/index","name":"Me"},{"path":"/module_task/index","name":"Tasks"},{"path":"/module_task/active","name":"Active"}]}"""
        Kue.kue.getSp().edit().putString("SP_NAV_CONFIG", stored).commit()
        AppRun.start()
        AppRun.idle { KueRouter.currentFragment is MainFragment }
        val main = KueRouter.service("/main/service") as OnBottomNavigationSelected
        // Waits until the main fragment holds a TaskActiveFragment for the active path, which
        // shows the stored list is in use.
        AppRun.idle { main.getBottomNavigationFragment("/module_task/active") is TaskActiveFragment }
        val tasks = main.switchFragment("/module_task/index") as TaskTabFragment
        AppRun.idle { tasks.webView != null }
        assertTrue(tasks is ITaskFragment && tasks.isAdded && !tasks.isHidden)
        assertEquals(TaskTabFragment.TASK_URL, web(tasks).lastLoadedUrl)

        main.switchFragment("/module_mine/index")
        // Switching away and back, with 300 ms of looper time each way, makes the task tab reload
        // its page.
        AppRun.idle(300)
        main.switchFragment("/module_task/index")
        AppRun.idle(300)
        assertTrue(web(tasks).reloadInvocations >= 1)
        val active = main.switchFragment("/module_task/active") as TaskActiveFragment
        AppRun.idle { active.webView != null }
        assertEquals(TaskActiveFragment.ACTIVE_URL, web(active).lastLoadedUrl)
    }
}
