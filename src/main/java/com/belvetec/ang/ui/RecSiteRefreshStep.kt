package com.belvetec.ang.ui

/** Re-apply the home texts after the recommended site has been loaded. */
internal class RecSiteRefreshStep(
    private val activity: TianjiHomeActivity,
) {
    fun run() {
        // Redraws every home text from the current state.
        activity.applyTexts()
    }
}
