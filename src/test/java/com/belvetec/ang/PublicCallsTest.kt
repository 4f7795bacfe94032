/*
 * Checks public calls directly, with no server: the endpoint-list signing payload and its
 * verification, external URL normalising, QR decoding from bitmaps through the readQrCode
 * extension, the line adapter's delay badges, and the inflating of several screens' bindings.
 * Robolectric supplies the Android classes. The themed context serves both view tests.
 */
package com.belvetec.ang

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.belvetec.ang.databinding.ActivityAboutBinding
import com.belvetec.ang.databinding.ActivityRoutingSettingBinding
import com.belvetec.ang.databinding.ActivityServerHysteria2Binding
import com.belvetec.ang.databinding.ItemRecyclerRoutingSettingBinding
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.handler.TianjiEndpointPolicy
import com.belvetec.ang.ui.TianjiLineAdapter
import com.google.zxing.BarcodeFormat
import com.google.zxing.NotFoundException
import com.google.zxing.qrcode.QRCodeWriter
import io.github.drararo.quickie.extensions.readQrCode
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {
    /**
     * Wrapping the Robolectric application in AppTheme gives views inflated from this context the
     * app's theme attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun signingPayloadJoinsHeaderVersionDateAndHostsInOrder() {
        // The payload is the fixed header line, then the version, the date and each host in the
        // order given, joined by \n with no trailing newline.
        assertEquals("Tianji-Endpoints-v1\n3\n2026-01-02\na.com\nb.net",
            TianjiEndpointPolicy.signingPayload(3, "2026-01-02", listOf("a.com", "b.net")))
    }

    @Test
    fun verifyRefusesBadFieldsHostsAndSignatures() {
        // The defaults form one full set of arguments, so each assertion below changes a single
        // field. The last argument, 2, is the same in every case.
        fun verify(version: Int = 3, date: String = "2026-01-02", hosts: List<String> = listOf("a.com"), signature: String = "QQ==") =
            TianjiEndpointPolicy.verify(version, date, hosts, signature, 2)
        // These cases are a version of 1, a date without zero padding, no hosts, nine hosts, an
        // uppercase host, a host with a leading space, a repeated host and localhost. Each must
        // give null.
        assertNull(verify(version = 1))
        assertNull(verify(date = "2026-1-2"))
        assertNull(verify(hosts = emptyList()))
        assertNull(verify(hosts = List(9) { "h$it.com" }))
        assertNull(verify(hosts = listOf("A.com")))
        assertNull(verify(hosts = listOf(" a.com")))
        assertNull(verify(hosts = listOf("a.com", "a.com")))
        assertNull(verify(hosts = listOf("localhost")))
        // A signature that is not base64 is refused, like the bad fields above.
        assertNull(verify(signature = "not base64!"))
        // Even with every field well formed the result is null, so a signature that is only valid
        // base64 does not pass.
        assertNull(verify())
    }

    @Test
    fun externalUrlRulesAcceptOnlyPlainWebAddresses() {
        // Accepted URLs come back unchanged, path, query and explicit port included.
        assertEquals("https://example.com/a?b=1", TianjiEndpointPolicy.normalizeExternalWebUrl("https://example.com/a?b=1"))
        assertEquals("http://example.com:8080", TianjiEndpointPolicy.normalizeExternalWebUrl("http://example.com:8080"))
        // These are refused: a leading space, an empty string, a non-web scheme, user info before
        // the host, a mailto address, an empty host and port 0. Each input doubles as the
        // assertion message.
        listOf(" https://example.com", "", "ftp://example.com", "https://user@example.com", "mailto:a@example.com", "https:///path", "http://example.com:0")
            .forEach { assertNull(it, TianjiEndpointPolicy.normalizeExternalWebUrl(it)) }
        assertNull(TianjiEndpointPolicy.normalizeExternalHttpsUrl("http://example.com"))
        // The https check ignores the case of the scheme, and the URL is returned as given, not
        // lowercased.
        assertEquals("HTTPS://example.com", TianjiEndpointPolicy.normalizeExternalHttpsUrl("HTTPS://example.com"))
    }

    /**
     * readQrCode reports through callbacks. The future folds them into one Result and bounds the
     * wait at 10 seconds, so a callback that never fires ends in a TimeoutException rather than a
     * hung test.
     */
    private fun read(bitmap: Bitmap): Result<String> {
        val result = CompletableFuture<Result<String>>()
        bitmap.readQrCode({ result.complete(Result.success(it)) }, { result.complete(Result.failure(it)) })
        return result.get(10, TimeUnit.SECONDS)
    }

    private fun qr(text: String, dark: Int, light: Int): Bitmap {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        return Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888).apply {
            // Index it maps to column it % width and row it / width. With a width of 200, index
            // 201 is (1, 1).
            setPixels(IntArray(m.width * m.height) { if (m.get(it % m.width, it / m.width)) dark else light }, 0, m.width, 0, 0, m.width, m.height)
        }
    }

    @Test
    fun readQrCodeDecodesDarkOnLightAndInvertedCodesAndReportsNone() {
        val link = "vless://id@example.com:443?security=tls#A"
        assertEquals(link, read(qr(link, Color.BLACK, Color.WHITE)).getOrThrow())
        // Swapping the two colours checks that an inverted code still decodes.
        assertEquals(link, read(qr(link, Color.WHITE, Color.BLACK)).getOrThrow())
        val blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // An image with no code ends in onFailure with a NotFoundException.
        assertTrue(read(blank).exceptionOrNull() is NotFoundException)
        val outcome = CompletableFuture<String>()
        // A throw inside onSuccess goes to the default uncaught-exception handler. The replacement
        // records that, and the assertion checks that onFailure was not called in its place. The
        // finally restores the previous handler for later tests.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> outcome.complete("thrown by onSuccess") }
        try {
            qr(link, Color.BLACK, Color.WHITE).readQrCode({ error("caller fault") }, { outcome.complete("onFailure") })
            assertEquals("thrown by onSuccess", outcome.get(10, TimeUnit.SECONDS))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun lineAdapterBadgesFollowTheDelayState() {
        val ids = listOf("new", "testing", "timeout", "fast", "mid", "slow")
        val adapter = TianjiLineAdapter(ids.map { it to ProfileItem(remarks = it) }, "fast") {}
        // "new" is left out of the map. null marks a test in progress, and -1 a timeout.
        adapter.updateDelays(mapOf("testing" to null, "timeout" to -1L, "fast" to 149L, "mid" to 150L, "slow" to 300L))
        val parent = FrameLayout(context)
        // Each row is bound into a fresh holder. The dot's tint must always match the latency text
        // colour.
        val badges = ids.indices.map { i ->
            val holder = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }
            assertEquals(holder.latency.currentTextColor, holder.dot.backgroundTintList!!.defaultColor)
            holder.latency.text.toString() to holder.latency.currentTextColor
        }
        // A missing entry reads 待测速 and null reads 测速中. Both share one colour.
        assertEquals(listOf("待测速", "测速中", "超时", "149ms", "150ms", "300ms"), badges.map { it.first })
        // 149 and 150 get different colours, so a colour step lies between them. A timeout and 300
        // share one colour.
        assertEquals(listOf("#94A3B8", "#94A3B8", "#EF4444", "#10B981", "#F59E0B", "#EF4444").map(Color::parseColor), badges.map { it.second })
        val holder = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
        // The row title is the profile's remarks, here equal to the id "new".
        assertEquals("new", holder.itemView.findViewById<TextView>(R.id.tvLineName).text.toString())
    }

    @Test
    fun otherScreensBindingsInflate() {
        val inflater = LayoutInflater.from(context)
        assertEquals(R.id.tv_version, ActivityAboutBinding.inflate(inflater).tvVersion.id)
        val routing = ActivityRoutingSettingBinding.inflate(inflater)
        // The recycler must sit directly inside mainContent, and the routing item's root must be
        // itemBg itself.
        assertSame(routing.mainContent, routing.recyclerView.parent)
        assertEquals(R.id.et_obfs_password, ActivityServerHysteria2Binding.inflate(inflater).etObfsPassword.id)
        val item = ItemRecyclerRoutingSettingBinding.inflate(inflater)
        assertSame(item.root, item.itemBg)
    }
}
