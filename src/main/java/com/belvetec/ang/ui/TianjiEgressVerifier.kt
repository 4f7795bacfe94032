package com.belvetec.ang.ui

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Verifies the connection actually egresses through the proxy. The result is
// reported on the main thread; probing stops early once connectionGeneration
// no longer matches, so a superseded attempt is ignored.
internal suspend fun verifyEgress(activity: TianjiHomeActivity, generation: Long) {
    // Realtime targets use Cloudflare/Gstatic 204 endpoints and Apple's hotspot
    // page.
    val targets = listOf(
        "https://cp.cloudflare.com/generate_204" to 204,
        "https://www.gstatic.com/generate_204" to 204,
        "https://captive.apple.com/hotspot-detect.html" to 200
    )
    // Pause before each probe: 700 ms, 700 ms, then 1000 ms, so all three probes start within
    // about 2.4 s plus the timeouts.
    val waits = longArrayOf(700, 700, 1000)
    var last = false
    targets.forEachIndexed { i, (url, okCode) ->
        if (last) return@forEachIndexed
        delay(waits[i])
        // Abort promptly if this attempt was superseded or cancelled.
        if (generation != activity.connectionGeneration) return
        last = try {
            val conn = (URL(url).openConnection(activity.egressProxy()) as HttpURLConnection).apply {
                connectTimeout = 4000
                readTimeout = 4000
                // A redirect returns its own 3xx code, which never matches okCode.
                instanceFollowRedirects = false
            }
            try {
                conn.responseCode == okCode
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            // Timeouts, I/O and proxy errors all count as a failed probe.
            false
        }
    }
    // Re-check the entitlement only after every realtime probe has failed.
    val restoredByEntitlement = !last && activity.refreshEntitlementAfterEgressFailure()
    withContext(Dispatchers.Main) {
        ApplyEgressResult(generation, activity, restoredByEntitlement, last).run()
    }
}
