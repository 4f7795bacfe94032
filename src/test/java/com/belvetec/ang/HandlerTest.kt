/*
 * Tests subscription parsing, subscription import and API error mapping under Robolectric, using
 * the stub server and helpers inherited from ServerTest. Parsing runs on a fixed mix of share
 * links. The import tests register a guest, build its subscription, then change what the server
 * serves and check the stored server list.
 */
package com.belvetec.ang

import android.util.Base64
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SubscriptionImporter
import com.belvetec.ang.handler.TianjiApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HandlerTest : ServerTest() {
    /**
     * Only two of these lines are expected to parse. The plain text line is not a link, and the
     * trojan line has port 70000, above the 65535 limit.
     */
    private val lines = listOf(
        "vless://uuid-1@a.example.com:443?security=tls&sni=a#%E4%B8%9C%E4%BA%AC%201",
        "not a share link",
        "trojan://p%40ss@b.example.com:70000#Bad port",
        "ss://YWVzOnB3@c.example.com:8388#Plain",
    )

    @Test
    fun parseReadsPlainAndBase64LinesAndSkipsOthers() {
        val plain = SubscriptionImporter.parse(lines.joinToString("\n"), "sub1")
        assertEquals(listOf("东京 1", "Plain"), plain.map { it.remarks })
        // Fields come from the parts of the URL: the scheme gives the type, the user info the
        // password, then the host and port, plus the id passed to parse.
        with(plain[0]) { assertEquals(listOf("vless", "uuid-1", "a.example.com", "443", "sub1"), listOf(configType, password, server, "$serverPort", subscriptionId)) }
        // The same text in Base64 must produce an equal list, so parse accepts either form.
        val encoded = Base64.encodeToString(lines.joinToString("\n").toByteArray(), Base64.DEFAULT)
        assertEquals(plain, SubscriptionImporter.parse(encoded, "sub1"))
    }

    private fun guestSubscription(): Pair<String, SubscriptionItem> {
        val guest = TianjiApi.registerGuest("device")
        // The guest email is stored as the tianji_uid setting before any import runs.
        MmkvManager.encodeSettings("tianji_uid", guest.email)
        return "sub1" to SubscriptionItem("s", TianjiApi.subscriptionUrl(guest.token, "device"), true, true)
    }

    @Test
    fun importReplacesASubscriptionsLinesOnlyWhenItChanges() {
        val (id, sub) = guestSubscription()
        makePaid()
        server.setNodes(lines)
        assertEquals(2, SubscriptionImporter.import(id, sub, false))
        val first = MmkvManager.decodeServerList()
        // With false and unchanged content, the stored keys stay the same. With true they are
        // rebuilt, so the list differs even though the lines are the same.
        assertEquals(2, SubscriptionImporter.import(id, sub, false))
        assertEquals(first, MmkvManager.decodeServerList())
        assertEquals(2, SubscriptionImporter.import(id, sub, true))
        assertNotEquals(first, MmkvManager.decodeServerList())
        server.setNodes(lines.take(1))
        // When the server serves only the first link, the stored list shrinks to that one line.
        assertEquals(1, SubscriptionImporter.import(id, sub, false))
        assertEquals(listOf("东京 1"), MmkvManager.decodeServerList().map { MmkvManager.decodeServerConfig(it)!!.remarks })
    }

    @Test
    fun unpaidMemberGetsNoLines() {
        val (id, sub) = guestSubscription()
        server.setNodes(lines)
        // Without makePaid the guest is unpaid, so import stores nothing.
        assertEquals(0, SubscriptionImporter.import(id, sub, false))
    }

    @Test
    fun serverErrorReachesTheMessage() {
        // A failed login surfaces as ApiException, carrying the HTTP status and the server's own
        // message text.
        val e = runCatching { TianjiApi.login("nobody@example.com", "x") }.exceptionOrNull() as TianjiApi.ApiException
        assertEquals(401, e.code)
        assertEquals("账号或密码错误", e.message)
    }
}
