/*
 * Drives TianjiHomeActivity end to end under Robolectric against the stub server from the
 * ServerTest base class. The tests cover startup, account flows, lines, latency, connection,
 * updates and the recommended page. Each test launches the activity with the base class's launch,
 * launchWithLines or start, presses views with performClick, and waits with idleUntil until the
 * asynchronous work has landed. It then asserts on view text, MmkvManager settings,
 * ProxyCore.running or public activity fields. Stopping the server simulates a network failure,
 * and a new TianjiServer on TianjiApi.baseUrl restores it by reassigning the shared server field.
 * Expected strings are the activity's exact UI text, so any wording change there must be copied
 * here.
 */
package com.belvetec.ang

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.TianjiApi
import com.belvetec.ang.stub.ProxyCore
import com.belvetec.ang.stub.TianjiServer
import com.belvetec.ang.ui.ApplyLatencyResult
import com.belvetec.ang.ui.TianjiHomeActivity
import com.belvetec.ang.ui.TianjiHomeActivity.ConnectionPhase
import com.belvetec.ang.ui.armConnectionTimeoutCoroutine
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : ServerTest() {
    /**
     * Reads the current text of the activity's TextView with the given id as a plain String.
     */
    private fun TianjiHomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Peeks at the next started activity without consuming it. It stays null until the activity
     * starts something, so tests use it as the signal for a relaunch, the payment page or the
     * installer.
     */
    private fun TianjiHomeActivity.started(): Intent? = shadowOf(this).peekNextStartedActivity()

    @Test
    fun startupGateLiftsOnceLocalInitAndSetupAreDone() {
        val a = launch()
        // Once launch returns, the splash overlay must already be gone and both local setup checks
        // must have passed.
        assertEquals(View.GONE, a.binding.splashOverlay.visibility)
        assertTrue(a.geoInitVerified && a.routeMigrationVerified && a.geoFilesReady() && a.routingRulesReady())
        assertEquals(ConnectionPhase.IDLE, a.connectionPhase)
        a.nav().selectedItemId = R.id.nav_profile
        assertEquals(View.VISIBLE, a.binding.pageProfile.root.visibility)
        assertEquals(View.GONE, a.binding.pageAccel.root.visibility)
    }

    @Test
    fun firstRunSetupRegistersAGuestAndRetriesAfterAFailure() {
        // The server is stopped before launch so that first-run setup fails. The empty-lines label
        // then turns into a retry prompt and the phase becomes FAILED.
        server.stop()
        val a = launch()
        assertEquals("线路配置失败\n点此重新同步 ›", a.text(R.id.tvLinesEmpty))
        assertEquals(ConnectionPhase.FAILED, a.connectionPhase)
        assertEquals("开通会员畅享全部线路", a.text(R.id.tvPlan))
        // The new server listens on the same base URL, so clicking the empty label retries against
        // it.
        server = TianjiServer(TianjiApi.baseUrl).start()
        a.binding.pageLines.tvLinesEmpty.performClick()
        idleUntil { a.text(R.id.tvLinesEmpty) == "试用已到期或未开通,请先开通会员" }
        // The guest uid is six digits followed by an @ part, and tianji_guest is "1" while the
        // account is still a guest.
        assertTrue(uid().matches(Regex("\\d{6}@.+")))
        assertEquals("1", MmkvManager.decodeSettingsString("tianji_guest"))
        assertEquals(1, a.tianjiSubscriptions().size)
        assertEquals(View.VISIBLE, a.binding.pageProfile.tvSetupReminder.visibility)
        // Only after payment and one served node does the retry import a line. That selects the
        // line and hides the empty label.
        makePaid()
        server.setNodes(listOf("vless://id@localhost:443#东京"))
        a.binding.pageLines.tvLinesEmpty.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "已配置 1 条线路" }
        assertEquals(1, a.lineAdapter!!.itemCount)
        assertEquals(View.GONE, a.binding.pageLines.tvLinesEmpty.visibility)
        assertEquals("当前线路 东京", a.text(R.id.tvCurLine))
    }

    @Test
    fun memberCardShowsThePlanThenTheErrorState() {
        val a = launch()
        // An unpaid guest sees the expired text right after launch.
        assertEquals("未开通 / 已过期", a.text(R.id.tvDays))
        makePaid()
        a.loadMember()
        idleUntil { a.text(R.id.tvDays) == "30 天有效" }
        assertEquals("月度会员", a.text(R.id.tvPlan))
        // Traffic of 1.0 GB out of 10 GB sets the progress bar to 10, so the bar tracks the used
        // share in percent.
        assertEquals("流量 1.0 GB / 10 GB", a.text(R.id.tvTraffic))
        assertEquals(10, a.binding.pageProfile.pbTraffic.progress)
        // With the server gone, loadMember ends in the tap-to-retry text and does not keep the old
        // values.
        server.stop()
        a.loadMember()
        idleUntil { a.text(R.id.tvDays) == "加载失败,点此重试" }
    }

    @Test
    fun loginReplacesTheAccountAndRelaunches() {
        server.addAccount("user@example.com", "secret1")
        val a = launch()
        a.binding.pageProfile.btnLogin.performClick()
        // A wrong password puts the error on the second field (tilSecond) of the sheet and leaves
        // it open.
        val sheet = submitSheet("user@example.com", "wrong")
        val pwd = sheet.findViewById<TextInputLayout>(R.id.tilSecond)!!
        idleUntil { pwd.error != null }
        assertEquals("登录失败,请检查账号密码或网络", pwd.error)
        // The plan expiry is in epoch seconds: now plus 86400 × 365 gives one year ahead.
        server.setPlan("user@example.com", "年度会员", System.currentTimeMillis() / 1000 + 86400 * 365)
        server.setNodes(listOf("vless://id@localhost:443#东京"))
        submitSheet("user@example.com", "secret1")
        // Success shows either as a relaunch intent or as the sheet closing, so the wait accepts
        // both.
        idleUntil { a.started() != null || !sheet.isShowing }
        assertEquals("user@example.com", uid())
        // Logging in replaces the guest: tianji_guest becomes "0", and the lines and the single
        // subscription come from the logged-in account.
        assertEquals("0", MmkvManager.decodeSettingsString("tianji_guest"))
        assertEquals(listOf("东京"), a.lineItems().map { it.second.remarks })
        assertEquals(1, a.tianjiSubscriptions().size)
    }

    @Test
    fun bindSavesAccountAndPasswordForAGuest() {
        server.addAccount("taken@example.com", "x")
        val a = launch()
        a.binding.pageProfile.btnBind.performClick()
        // A taken account is reported on the first field, and nothing is saved.
        val acc = submitSheet("taken@example.com", "pw123456").findViewById<TextInputLayout>(R.id.tilFirst)!!
        idleUntil { acc.error != null }
        assertEquals("该账号已被使用", acc.error)
        submitSheet("me@example.com", "pw123456")
        idleUntil { a.text(R.id.tvAccount) == "账号 me@example.com" }
        assertEquals("0", MmkvManager.decodeSettingsString("tianji_guest"))
        assertEquals(View.GONE, a.binding.pageProfile.tvSetupReminder.visibility)
        // After binding, the server accepts the new credentials directly, which proves the
        // password was stored there too.
        assertTrue(TianjiApi.login("me@example.com", "pw123456").isNotEmpty())
    }

    @Test
    fun redeemRefusesAnUnknownCodeAndAppliesAGivenOne() {
        val a = launch()
        a.binding.pageProfile.btnRedeem.performClick()
        // An unknown code leaves the sheet open with an error on its input field.
        val input = submitSheet("NOPE").findViewById<TextInputLayout>(R.id.tilFirst)!!
        idleUntil { input.error != null }
        assertEquals("兑换码无效或已使用", input.error)
        // The code GIFT grants 7 days. Success closes the sheet, refreshes the days label and
        // reports the 7 days in a toast.
        server.addRedeemCode("GIFT", 7)
        val sheet = submitSheet("GIFT")
        idleUntil { !sheet.isShowing && a.text(R.id.tvDays).endsWith("天有效") }
        assertEquals("兑换成功,会员增加 7 天", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutClearsTheAccountAndRelaunches() {
        val a = launchWithLines("vless://id@localhost:443#A")
        a.binding.pageProfile.btnLogout.performClick()
        // Logout ends by starting a relaunch intent. By then the auth, the server list and the
        // subscriptions must all be cleared.
        idleUntil { a.started() != null }
        assertNull(a.currentAuth())
        assertTrue(MmkvManager.decodeServerList().isEmpty() && MmkvManager.decodeSubscriptions().isEmpty())
        // A fresh launch after logout shows the unpaid state again.
        val next = launch()
        assertEquals("未开通 / 已过期", next.text(R.id.tvDays))
    }

    @Test
    fun renewOpensThePaymentPageAndSyncsLinesOncePaid() {
        val a = launch()
        a.binding.pageProfile.btnRenew.performClick()
        // Renew opens base URL + "pay" externally and marks a payment as pending.
        idleUntil { a.paymentDeepLinkPending }
        assertEquals(TianjiApi.baseUrl + "pay", a.started()!!.dataString)
        makePaid()
        server.setNodes(listOf("vless://id@localhost:443#A", "vless://id@localhost:444#B"))
        // Pausing and resuming the activity simulates coming back from payment. On resume the
        // activity syncs the paid plan and both lines, then clears the pending flag.
        controller.pause().resume()
        idleUntil { a.lineItems().size == 2 && !a.paymentDeepLinkPending }
        assertEquals("30 天有效", a.text(R.id.tvDays))
        // After the sync, a still-guest account gets a dialog asking it to save credentials, and
        // credPrompted records that it was shown.
        val prompt = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!
        assertTrue(a.credPrompted && prompt.text.startsWith("当前为游客账号"))
    }

    @Test
    fun linesListShowsBadgesAndSelectsAClickedLine() {
        val a = launchWithLines("vless://id@localhost:443#A", "trojan://pw@localhost:444#B")
        a.nav().selectedItemId = R.id.nav_lines
        val rv = a.binding.pageLines.rvLines
        // Without an explicit measure and layout, the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        assertEquals(2, rv.adapter!!.itemCount)
        val second = rv.findViewHolderForAdapterPosition(1)!!.itemView
        // Lines not yet tested show a placeholder badge instead of a delay.
        assertEquals("待测速", second.findViewById<TextView>(R.id.tvLatency).text.toString())
        second.performClick()
        // Clicking a row selects that line's guid and updates the current line label.
        assertEquals(a.lineItems()[1].first, MmkvManager.getSelectServer())
        assertEquals("当前线路 B", a.text(R.id.tvCurLine))
    }

    @Test
    fun latencyTestMeasuresEachLineAndSmartPickChoosesTheFastest() {
        // The socket listens on a free loopback port, so the Live line has a reachable endpoint
        // while the Dead line on port 1 is expected to fail. The socket is closed when use ends.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { open ->
            val a = launchWithLines("trojan://pw@localhost:1#Dead", "vless://id@localhost:${open.localPort}#Live")
            a.binding.pageLines.btnTestLines.performClick()
            idleUntil { !a.testingLines }
            val (dead, live) = a.lineItems().map { a.lineDelays[it.first] }
            // A failed probe is stored as -1, a reachable one as zero or more.
            assertEquals(-1L, dead)
            assertTrue(live!! >= 0)
            // The summary counts reachable lines over all lines, here 1 of 2.
            assertEquals("测速完成，1/2 条线路可用", a.text(R.id.tvSmartLineStatus))
            // Smart pick reruns the test and selects the line with the lowest delay, Live at index
            // 1.
            a.binding.pageLines.cardSmartLineList.performClick()
            idleUntil { !a.testingLines && !a.smartPickPending }
            assertEquals(a.lineItems()[1].first, MmkvManager.getSelectServer())
            assertTrue(a.text(R.id.tvSmartLineStatus).startsWith("已选择最快线路 Live"))
        }
    }

    @Test
    fun refreshLinesReportsNewLines() {
        val a = launchWithLines("vless://id@localhost:443#A")
        // Going from one stored line to three served lines should report 2 new ones.
        server.setNodes(listOf("vless://id@localhost:443#A", "vless://id@localhost:444#B", "vless://id@localhost:445#C"))
        a.binding.pageLines.btnRefreshLines.performClick()
        idleUntil { a.lineItems().size == 3 && !a.subRefreshing }
        assertEquals("线路已更新,新增 2 条", a.text(R.id.tvSmartLineStatus))
    }

    @Test
    fun connectVerifiesEgressAndDisconnects() {
        val unpaid = launch()
        // Without a plan, connecting only shows the membership message and starts nothing.
        unpaid.binding.pageAccel.circleConnect.performClick()
        assertEquals("会员未开通或已到期", unpaid.text(R.id.tvConnState))
        val a = launchWithLines("vless://id@localhost:443#A")
        val member = a.loadMember()
        // The wait covers both the member load finishing and the plan counting as active, because
        // connect checks the plan first.
        idleUntil { member.isCompleted && a.isPlanActive() }
        a.binding.pageAccel.circleConnect.performClick()
        // The core runs against the line's host and port, but the phase settles at NO_EGRESS in
        // this environment.
        idleUntil { a.connectionPhase == ConnectionPhase.NO_EGRESS }
        assertEquals("localhost:443", ProxyCore.running)
        // Disconnecting is synchronous: the phase and ProxyCore.running reset without any idling.
        a.binding.pageAccel.circleConnect.performClick()
        assertEquals(ConnectionPhase.IDLE, a.connectionPhase)
        assertNull(ProxyCore.running)
    }

    @Test
    fun diagnosisIsShownAndCopied() {
        val a = launch()
        // The diagnosis dialog lists the connection state and the account uid.
        a.binding.pageProfile.btnDiag.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message.contains("状态: IDLE") && message.contains("账号: ${uid()}"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The copy runs from the main looper, so the looper is idled before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(message, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun updateDownloadsWithProgressAndInstalls() {
        // The update offers version 2, not forced, with a 40,000-byte payload.
        server.offerUpdate(2, "修复问题", false, ByteArray(40_000) { it.toByte() })
        val a = launch()
        idleUntil { a.activeSheet?.isShowing == true }
        val button = a.activeSheet!!.findViewById<TextView>(R.id.btnUpdate)!!
        // Stopping the server makes the first download fail. The button is then enabled again with
        // retry text, and a toast shows the error.
        server.stop()
        button.performClick()
        idleUntil { button.isEnabled }
        assertEquals("重新下载", button.text.toString())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败:"))
        server = TianjiServer(TianjiApi.baseUrl).start()
        // The new server instance has no offer yet, so the update is offered again before
        // retrying.
        server.offerUpdate(2, "修复问题", false, ByteArray(40_000) { it.toByte() })
        button.performClick()
        // A finished download starts the installer with the APK MIME type. Progress reaches 100,
        // the cached file holds all 40,000 bytes, and nothing blocks because the update is not
        // forced.
        idleUntil { a.started() != null }
        assertEquals("application/vnd.android.package-archive", a.started()!!.type)
        assertEquals(100, a.updateProgress!!.progress)
        assertEquals(40_000L, a.cacheDir.resolve("update.apk").length())
        assertNull(a.blockingUpdateInfo)
    }

    @Test
    fun recommendedSiteLoadsAndShowsRetryOnFailure() {
        val a = launch()
        val web = shadowOf(a.binding.pageRecommend.webRecommend)
        idleUntil { web.lastLoadedUrl != null }
        assertEquals(TianjiApi.baseUrl + "site", web.lastLoadedUrl)
        // The shadow WebView does not run page callbacks by itself, so onPageFinished is called by
        // hand to hide the progress bar.
        web.webViewClient.onPageFinished(a.binding.pageRecommend.webRecommend, web.lastLoadedUrl)
        assertEquals(View.GONE, a.binding.pageRecommend.webProgress.visibility)
        server.stop()
        // With the server stopped, retry ends in the visible error view.
        a.binding.pageRecommend.btnRetryRecommend.performClick()
        idleUntil { a.binding.pageRecommend.recommendError.visibility == View.VISIBLE }
    }

    @Test
    fun connectTimeoutFailsTheAttempt() {
        val a = launch()
        // The phase is set to CONNECTING directly, and the current generation is captured so the
        // timeout counts as belonging to this attempt.
        a.connectionPhase = ConnectionPhase.CONNECTING
        val generation = a.connectionGeneration
        a.lifecycleScope.launch { a.armConnectionTimeoutCoroutine(generation) }
        // Twenty seconds of virtual time on the main looper run out the timeout. The attempt then
        // fails with the timeout message and suppresses the tunnel until it stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(ConnectionPhase.FAILED, a.connectionPhase)
        assertEquals("连接超时,请换条线路重试", a.text(R.id.tvConnSub))
        assertTrue(a.suppressTunnelUntilStopped)
    }

    @Test
    fun entitlementBlockOverridesTheProbeResult() {
        val a = launchWithLines("vless://id@localhost:443#A")
        val member = a.loadMember()
        idleUntil { member.isCompleted && a.isPlanActive() }
        a.binding.pageAccel.circleConnect.performClick()
        // An expiry of 0 epoch seconds expires the plan mid-session. The activity then marks it
        // expired, shows the membership message and stops the core, whatever the probe said.
        server.setPlan(uid(), "月度会员", 0)
        idleUntil { a.planExpired }
        assertEquals("会员未开通或已到期", a.text(R.id.tvConnState))
        assertNull(ProxyCore.running)
    }

    @Test
    fun supersededLatencyResultIsDropped() {
        val a = launchWithLines("vless://id@localhost:443#A")
        val guid = a.lineItems()[0].first
        val completed = AtomicInteger()
        // A result tagged with the previous latency generation is stale. Running it must neither
        // count as completed nor record the 42 ms delay.
        ApplyLatencyResult(a.latencyGeneration - 1, a, completed, guid, 42, a.lineItems()).run()
        assertEquals(0, completed.get())
        assertFalse(a.lineDelays.containsKey(guid))
    }

    @Test
    fun expiredSignInIsRenewedOrAsksForLogin() {
        val a = launch()
        val before = a.currentAuth()
        // With expired tokens, loadMember signs in again with the saved credentials, so the auth
        // object changes while the unpaid text stays.
        server.expireTokens()
        val renewed = a.loadMember()
        idleUntil { renewed.isCompleted }
        assertTrue(a.currentAuth() != before && a.text(R.id.tvDays) == "未开通 / 已过期")
        server.expireTokens()
        // Overwriting the saved tianji_pwd makes the renewal fail. The days label then asks for
        // login, and tapping it opens the login bottom sheet.
        MmkvManager.encodeSettings("tianji_pwd", "wrong")
        a.loadMember()
        idleUntil { a.text(R.id.tvDays) == "账号已失效,点此登录" }
        a.binding.pageProfile.tvDays.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is BottomSheetDialog)
    }

    @Test
    fun forcedUpdateBlocksAndIsKeptAcrossStarts() {
        // Version 9 is forced. Its sheet hides the later button and cannot be cancelled.
        server.offerUpdate(9, "必须更新", true, ByteArray(10))
        val a = launch()
        idleUntil { a.activeSheet?.isShowing == true }
        assertNotNull(a.blockingUpdateInfo)
        assertEquals(View.GONE, a.activeSheet!!.findViewById<View>(R.id.btnUpdateLater)!!.visibility)
        assertFalse(shadowOf(a.activeSheet!!).isCancelable)
        // With the server stopped, a new start still shows version 9, so the forced update must be
        // kept locally across starts.
        server.stop()
        val next = start()
        idleUntil { next.activeSheet?.isShowing == true }
        assertEquals(9, next.blockingUpdateInfo!!.version)
        // Even after the sheet is dismissed, trying to connect brings the blocking sheet back.
        next.activeSheet!!.dismiss()
        next.binding.pageAccel.circleConnect.performClick()
        assertTrue(next.activeSheet!!.isShowing)
    }
}
