package com.zm.common.livedata

import android.content.Intent
import androidx.lifecycle.MutableLiveData

class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)

/** Each onActivityResult of a BaseActivity, for fragments that started something for a result. */
object OnActivityResultLiveData : MutableLiveData<ActivityResult>()
