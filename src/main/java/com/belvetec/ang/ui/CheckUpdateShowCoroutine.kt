package com.belvetec.ang.ui

import com.belvetec.ang.handler.TianjiApi

// From TianjiHomeActivity.checkUpdate: remembers a forced update and shows the update sheet
internal fun TianjiHomeActivity.checkUpdateShowCoroutine(info: TianjiApi.UpdateInfo) {
    blockingUpdateInfo = info.takeIf { it.force }
    if (info.force) persistBlockingUpdate(info) else clearBlockingUpdate()
    showUpdateSheet(info)
}
