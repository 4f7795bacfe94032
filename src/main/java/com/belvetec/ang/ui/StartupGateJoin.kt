package com.belvetec.ang.ui

import kotlinx.coroutines.Job

// 任务为 null 时不等待,返回 null
internal suspend fun Job?.joinIfPresent(): Unit? = this?.join()
