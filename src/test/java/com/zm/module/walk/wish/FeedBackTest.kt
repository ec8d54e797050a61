/*
 * Opens the feedback page through the router from the started main activity and works on its type
 * 1 tab. Picking a picture is simulated by handing the tab a file Uri through onActivityResult,
 * and the submitted feedback is read from StandInServer's state. One test checks that a send with
 * one picture closes the page. The other checks the 500-character cap and its counter, the 2 MB
 * limit on the picker's compressed copy, and that a 1.5 MB picture arrives at its exact size.
 */
package com.zm.module.walk.wish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zm.common.router.KueRouter
import com.zm.module.walk.R
import com.zm.module.walk.component.FeedBackActivity
import com.zm.module.walk.component.FeedBackFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testsupport.AppRun
import java.io.File
import kotlin.random.Random

/** Feedback ("/module_walk/feedback"): three tabs, text up to 500, contact, up to 3 pictures of at most 2 MB. */
@RunWith(RobolectricTestRunner::class)
class FeedBackTest {

    private lateinit var page: FeedBackActivity
    private lateinit var tab: FeedBackFragment

    /**
     * The started Intent is taken from the main activity's shadow and checked to target
     * FeedBackActivity, then built into a real activity. The wait lasts until some
     * FeedBackFragment has a view, and only then is the type 1 tab selected.
     */
    @Before
    fun open() {
        StandInServer.start()
        StandInServer.reset()
        val main = AppRun.start().get()
        WishTest.signIn()
        KueRouter.mLastClickTime = 0
        KueRouter.push("/module_walk/feedback")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FeedBackActivity::class.java.name, intent.component!!.className)
        page = Robolectric.buildActivity(FeedBackActivity::class.java, intent).setup().get()
        AppRun.idle { page.supportFragmentManager.fragments.any { it is FeedBackFragment && it.view != null } }
        tab = page.supportFragmentManager.fragments.filterIsInstance<FeedBackFragment>().first { it.type == 1 }
    }

    /**
     * Writes the requested number of random bytes, seeded by that number, to a new cache file
     * named after nanoTime, so repeated picks never share a file.
     */
    private fun picture(bytes: Int): Intent {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "pick_${System.nanoTime()}.jpg")
        file.writeBytes(Random(bytes).nextBytes(bytes))
        return Intent().setData(Uri.fromFile(file))
    }

    /** The picker answering the tab's request. */
    private fun pick(data: Intent) {
        // The tab's image area is tapped first; the result is then delivered directly with code
        // 188 and RESULT_OK. Idling 300 ms afterwards lets the tab take the picture in.
        tab.requireView().findViewById<View>(R.id.ll_post_image).performClick()
        tab.onActivityResult(188, Activity.RESULT_OK, data)
        AppRun.idle(300)
    }

    private fun submit(content: String, contact: String) {
        tab.requireView().findViewById<EditText>(R.id.et_content).setText(content)
        tab.requireView().findViewById<EditText>(R.id.edt_phone).setText(contact)
        tab.requireView().findViewById<View>(R.id.submit_click).performClick()
    }

    @Test
    fun feedbackWithAPictureIsSent() {
        assertTrue(AppRun.visibleTexts(page).containsAll(listOf("产品建议", "使用问题", "我要吐糟")))
        pick(picture(20_000))
        submit("步数不更新", "13812345678")
        // Waits up to 10 s for the page to finish, which happens only after the send goes through.
        AppRun.idle(10_000) { page.isFinishing }
        assertTrue(page.isFinishing)
        val sent = StandInServer.state.feedback.single()
        assertEquals("步数不更新", sent.content)
        assertEquals("1", sent.type)
        assertEquals("13812345678", sent.contact)
        assertEquals(1, sent.pictures.size)
    }

    @Test
    fun textStopsAt500AndPicturesAt2MB() {
        val text = tab.requireView().findViewById<EditText>(R.id.et_content)
        text.setText("好".repeat(600))
        assertEquals(500, text.text.length)
        assertEquals("500/500", tab.requireView().findViewById<TextView>(R.id.tv_number).text.toString())

        // the picker's compressed copy of a large photo: over 2 MB is refused
        pick(picture(20_000))
        // The tab's selected item points at the compressed copy. Overwriting it with 2 MiB plus
        // one byte (2,097,153 bytes) makes the size check fail on submit.
        val compressed = File(tab.selectList.single().compressPath)
        compressed.writeBytes(ByteArray(2 * 1024 * 1024 + 1))
        submit("图片太大", "13812345678")
        assertEquals("上传图片超出2M", ShadowToast.getTextOfLatestToast())
        AppRun.idle(500)
        assertTrue(StandInServer.state.feedback.isEmpty())

        // 1.5 MB passes, however often the thumbnails are redrawn
        compressed.writeBytes(ByteArray(1536 * 1024))
        repeat(3) { tab.adapter!!.notifyDataSetChanged(); AppRun.idle(100) }
        submit("图片刚好", "13812345678")
        AppRun.idle(10_000) { StandInServer.state.feedback.isNotEmpty() }
        assertEquals(1536 * 1024L, StandInServer.state.feedback.single().pictures.single().size.toLong())
    }
}
