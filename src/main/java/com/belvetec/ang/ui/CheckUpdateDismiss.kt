package com.belvetec.ang.ui

// Run by TianjiHomeActivity.checkUpdate when no update is offered: drops the blocking update and
// closes an open update sheet
internal fun TianjiHomeActivity.checkUpdateDismiss() {
    blockingUpdateInfo = null
    if (activeUpdateInfo != null) activeSheet?.dismiss()
}
