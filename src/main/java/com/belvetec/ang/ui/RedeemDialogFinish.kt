package com.belvetec.ang.ui

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Job

internal fun redeemDialogFinish(sheet: BottomSheetDialog, activity: TianjiHomeActivity, msg: String): Job {
    sheet.dismiss()
    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    return activity.loadMember()
}
