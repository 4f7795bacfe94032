package com.belvetec.ang.ui

import kotlinx.coroutines.Job

// 任务为 null 时不等待
internal suspend fun Job?.joinIfPresent() {
    this?.join()
}
