package com.zm.sport_zy.util

// 默认的空回调
val TotalStepCallback: (Int) -> Unit = { }
