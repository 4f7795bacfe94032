/*
 * Waits for both init jobs and records whether the geo files and routing rules are ready, then
 * shows idle and runs any deferred connect, or shows a failure.
 */
package com.belvetec.ang.ui

import kotlinx.coroutines.Job

// Launched by TianjiHomeActivity.startLocalInit: waits for geo files and routing rules,
// then connects if a connect was requested meanwhile
internal suspend fun TianjiHomeActivity.connectionPrerequisitesCoroutine(geo: Job?, route: Job?) {
    geo?.join()
    route?.join()
    geoInitVerified = geoFilesReady()
    routeMigrationVerified = routingRulesReady()
    val ready = geoInitVerified && routeMigrationVerified
    val shouldConnect = initializationConnectRequested
    // The request is cleared even when init fails, so a failed init drops the pending connect.
    initializationConnectRequested = false
    if (ready) {
        renderConnection(TianjiHomeActivity.ConnectionPhase.IDLE)
        if (shouldConnect) doConnect()
    } else {
        renderConnection(TianjiHomeActivity.ConnectionPhase.FAILED, "网络组件初始化失败,点此重试")
    }
}
