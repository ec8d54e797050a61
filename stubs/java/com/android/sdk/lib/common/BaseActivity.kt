// Stand-in for the maker's common library (com.android.sdk.lib.common.BaseActivity): the AppCompatActivity the app's activities build on.
package com.android.sdk.lib.common

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
