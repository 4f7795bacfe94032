package com.belvetec.ang.ui

import java.util.concurrent.atomic.AtomicLong

/**
 * Push the download progress (0..100) to the update progress indicator, if present.
 * The indicator stays indeterminate while the total size is unknown.
 */
internal class DownloadProgressStep(
    private val activity: TianjiHomeActivity,
    private val total: Long,
    private val sum: AtomicLong,
) {
    fun run() {
        // Does nothing when the activity has no progress indicator.
        val bar = activity.updateProgress ?: return
        bar.isIndeterminate = total <= 0
        // Multiplying before dividing keeps Long precision: 512 of 2048 bytes gives 25. The clamp
        // covers sum passing total.
        if (total > 0) bar.progress = (sum.get() * 100 / total).toInt().coerceIn(0, 100)
    }
}
