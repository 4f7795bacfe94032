package com.belvetec.ang.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

// Run by the profile tab's btnDiag: shows the diagnosis text with a copy button
internal fun TianjiHomeActivity.diagnoseDialog(info: String) {
    AlertDialog.Builder(this).setTitle("连接诊断").setMessage(info)
        .setPositiveButton("复制") { _, _ ->
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("诊断", info))
            Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show()
        }
        .setNegativeButton("关闭", null).show()
}
