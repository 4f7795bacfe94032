package com.belvetec.ang.ui

import com.belvetec.ang.handler.TianjiApi

// Run by TianjiHomeActivity.checkUpdate for an offered update: remembers a forced update and
// shows the update sheet
internal fun TianjiHomeActivity.checkUpdateShow(info: TianjiApi.UpdateInfo) {
    blockingUpdateInfo = info.takeIf { it.force }
    if (info.force) persistBlockingUpdate(info) else clearBlockingUpdate()
    showUpdateSheet(info)
}
