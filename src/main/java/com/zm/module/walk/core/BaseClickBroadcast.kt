package com.zm.module.walk.core

import android.content.BroadcastReceiver

/** Base of the receivers that a tap on one of the app's notifications is sent to. */
abstract class BaseClickBroadcast : BroadcastReceiver()
