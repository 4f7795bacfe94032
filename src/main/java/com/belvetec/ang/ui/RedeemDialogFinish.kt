/*
 * Closes the sheet, shows the message as a long toast, then reloads member state so the screen
 * reflects the redemption.
 */
package com.belvetec.ang.ui

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog

internal fun redeemDialogFinish(sheet: BottomSheetDialog, activity: TianjiHomeActivity, msg: String) {
    sheet.dismiss()
    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    activity.loadMember()
}
