/*
 * Measures one line's TCP latency under a shared semaphore that caps concurrent probes, then
 * passes the delay to ApplyLatencyResult on the main dispatcher.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.dto.ProfileItem
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** 获取并发信号量后测量单条线路的 TCP 延迟，释放信号量后再切回主线程写回。 */
internal class MeasureLatency(
    private val limiter: Semaphore,
    private val activity: TianjiHomeActivity,
    private val profile: ProfileItem,
    private val generation: Long,
    private val completed: AtomicInteger,
    private val guid: String,
    private val items: List<Pair<String, ProfileItem>>,
) {
    suspend fun run() {
        val delay = limiter.withPermit {
            activity.measureTcpLatency(profile)
        }
        // The permit is already released here, so waiting for the main thread never holds up other
        // probes.
        withContext(Dispatchers.Main) {
            ApplyLatencyResult(generation, activity, completed, guid, delay, items).run()
        }
    }
}
