package com.belvetec.ang.ui

import kotlinx.coroutines.Job

/**
 * 依次等待 geo 与 route 任务(存在时)完成。
 */
internal suspend fun awaitLocalFinished(geo: Job?, route: Job?) {
    // Joins in order; a null job is skipped.
    geo.joinIfPresent()
    route.joinIfPresent()
}
