/*
 * Forwards the downloaded APK file to the activity's installApk, adding no checks.
 */
package com.belvetec.ang.ui

import java.io.File

/** Install the downloaded APK. */
internal class DownloadInstallStep(
    private val activity: TianjiHomeActivity,
    private val apk: File,
) {
    fun run() = activity.installApk(apk)
}
