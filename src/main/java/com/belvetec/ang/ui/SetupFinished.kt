/*
 * Suspends the caller until the setup job completes for any reason.
 */
package com.belvetec.ang.ui

import kotlinx.coroutines.Job

/**
 * 等待线路配置任务完成。
 */
internal suspend fun awaitSetupFinished(setup: Job) {
    setup.join()
}
