package com.belvetec.ang

import android.os.Looper
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.TianjiApi
import com.belvetec.ang.stub.TianjiServer
import com.belvetec.ang.ui.TianjiHomeActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs each test against a fresh server stand-in on the port that the base URL setting names. */
abstract class ServerTest {
    lateinit var server: TianjiServer
    lateinit var controller: ActivityController<TianjiHomeActivity>

    @Before
    fun startServer() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        TianjiApi.baseUrl = app.getString(R.string.tianji_api_base)
        server = TianjiServer(TianjiApi.baseUrl).start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Lets the main looper and the IO work run until the condition holds. */
    fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("condition not reached in $timeoutMs ms", condition())
    }

    /** Starts the home screen as its users do and waits for the start-up gate to lift. */
    fun launch(): TianjiHomeActivity {
        controller = Robolectric.buildActivity(TianjiHomeActivity::class.java).setup()
        return controller.get().also { a -> idleUntil { !a.startupGateVisible() } }
    }

    /** Makes the signed-in guest a paying member. */
    fun makePaid(days: Long = 30) = server.setPlan(uid(), "月度会员", System.currentTimeMillis() / 1000 + days * 86400)

    fun uid() = MmkvManager.decodeSettingsString("tianji_uid")!!
}
