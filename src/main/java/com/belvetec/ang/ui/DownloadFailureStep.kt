package com.belvetec.ang.ui

import android.widget.Toast

/** Report a download failure and restore the update action so the user can retry. */
internal class DownloadFailureStep(
    private val activity: TianjiHomeActivity,
    private val e: Exception,
) {
    fun run() {
        // A null message prints as the text null after the colon.
        Toast.makeText(activity, "下载失败:${e.message}", Toast.LENGTH_LONG).show()
        // Puts the update action back, labelled for a retry.
        activity.restoreUpdateAction("重新下载")
    }
}
