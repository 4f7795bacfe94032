package com.belvetec.ang.ui

// From TianjiHomeActivity.checkUpdate: drops the blocking update and closes an open update sheet
internal fun TianjiHomeActivity.checkUpdateDismissCoroutine() {
    blockingUpdateInfo = null
    if (activeUpdateInfo != null) activeSheet?.dismiss()
}
