/*
 * After 20 s, stops the service and shows a timeout failure if the same attempt is still
 * connecting.
 */
package com.belvetec.ang.ui

import kotlinx.coroutines.delay

// Launched by TianjiHomeActivity.doConnect: fails the attempt if it is still connecting after 20 s
internal suspend fun TianjiHomeActivity.armConnectionTimeoutCoroutine(generation: Long) {
    delay(20_000L)
    // A changed generation means a newer attempt began, so this stale timer does nothing.
    if (generation == connectionGeneration && connectionPhase == TianjiHomeActivity.ConnectionPhase.CONNECTING) {
        connectionGeneration++
        restartInFlight = false
        suppressTunnelUntilStopped = true
        stopVServiceSilently()
        renderConnection(TianjiHomeActivity.ConnectionPhase.FAILED, "连接超时,请换条线路重试")
    }
}
