/*
 * Base for Robolectric tests that drive the home screen against the in-memory server. @Before
 * initialises MMKV for the new application and starts a server on the base URL's port. The helpers
 * then start or launch the activity, wait by idling, make the stored guest paid and fill form
 * sheets. makePaid and uid read tianji_uid from MMKV and need a server account with that email, so
 * they work only after launch. @After stops the server, waits out setup jobs and tears down every
 * started activity.
 */
package com.belvetec.ang

import android.os.Looper
import android.view.View
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.TianjiApi
import com.belvetec.ang.stub.TianjiServer
import com.belvetec.ang.ui.TianjiHomeActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.tencent.mmkv.MMKV
import java.util.concurrent.locks.LockSupport
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Runs each test against a fresh server stand-in on the port that the base URL setting names. */
abstract class ServerTest {
    lateinit var server: TianjiServer
    lateinit var controller: ActivityController<TianjiHomeActivity>
    /**
     * Holds every activity that start builds, not only the last one kept in controller, so
     * teardown reaches them all.
     */
    private val started = mutableListOf<ActivityController<TianjiHomeActivity>>()

    @Before
    fun startServer() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        TianjiApi.baseUrl = app.getString(R.string.tianji_api_base)
        // The server binds the port named in baseUrl, so the app's requests reach it.
        server = TianjiServer(TianjiApi.baseUrl).start()
    }

    /** Ends the test's server and activities, and lets their last IO calls fail before the next test
     *  (whose app the MMKV stores then belong to) starts. A first-run setup still retrying is waited
     *  out, so that it cannot fetch from the next test's server. */
    @After
    fun stopServer() {
        server.stop()
        // != false counts a null setupJob, meaning setup never began, as done.
        idleUntil { started.all { it.get().setupJob?.isCompleted != false } }
        // runCatching lets one activity's failing teardown leave the rest to be torn down.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        LockSupport.parkNanos(200_000_000)
    }

    fun start(): TianjiHomeActivity =
        Robolectric.buildActivity(TianjiHomeActivity::class.java).setup().also { controller = it; started += it }.get()

    /** Lets the main looper and the IO work run until the condition holds. Waits by parking, which
     *  Robolectric leaves real: its Thread.sleep and clocks are its own. */
    fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        // waited counts only the 10 ms parks, not the time spent idling, so it runs behind real
        // time. The default allows about 1500 rounds.
        var waited = 0L
        while (!condition() && waited < timeoutMs) {
            LockSupport.parkNanos(10_000_000)
            waited += 10
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Checking once more after the loop lets a condition met on the last round pass.
        assertTrue("condition not reached in $timeoutMs ms", condition())
    }

    /** Starts the home screen as its users do and waits for the start-up gate to lift. */
    fun launch(): TianjiHomeActivity {
        // Both must hold: the gate is hidden and the profile's days text is filled.
        return start().also { a -> idleUntil { !a.startupGateVisible() && a.binding.pageProfile.tvDays.text.isNotEmpty() } }
    }

    /** A paying guest whose subscription holds these share links, refreshed from btnRefreshLines. */
    fun launchWithLines(vararg links: String): TianjiHomeActivity = launch().also { a ->
        server.setNodes(links.toList())
        makePaid()
        a.binding.pageLines.btnRefreshLines.performClick()
        idleUntil { a.lineItems().size == links.size && !a.subRefreshing }
    }

    fun makePaid(days: Long = 30) =
        server.setPlan(uid(), "月度会员", System.currentTimeMillis() / 1000 + days * 86400 + 3600, 10L shl 30, 1L shl 30)

    /**
     * Throws a NullPointerException if no uid is stored yet.
     */
    fun uid() = MmkvManager.decodeSettingsString("tianji_uid")!!

    /** Fills the open form sheet and presses its primary button. */
    fun submitSheet(first: String, second: String? = null): BottomSheetDialog {
        // The latest dialog must be a BottomSheetDialog, or this cast throws.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<TextInputLayout>(R.id.tilFirst)!!.editText!!.setText(first)
        second?.let { sheet.findViewById<TextInputLayout>(R.id.tilSecond)!!.editText!!.setText(it) }
        sheet.findViewById<View>(R.id.btnPrimary)!!.performClick()
        return sheet
    }
}
