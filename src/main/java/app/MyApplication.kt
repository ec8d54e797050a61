package app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.core.LogisticsCenter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kwad.sdk.api.proxy.app.BaseFragmentActivity
import com.tencent.mmkv.MMKV
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.livedata.HotStartLiveData
import com.zm.common.util.DynamicPolicyManager
import configs.DragRedPacketManage
import manager.ForegroundActivityTracker

class MyApplication : BaseApplication() {

    companion object {
        @get:JvmName("instanceOrNull")
        var instance: MyApplication? = null
            private set

        val app: MyApplication get() = instance!!

        @get:JvmName("contextProperty")
        val context: Context get() = app

        @JvmStatic
        fun getInstance(): MyApplication = app

        @JvmStatic
        fun getContext(): Context = app

        @JvmStatic
        fun getAppContext(): Context = app

        @JvmStatic
        fun appContext(): Context = app

        /** Set once the video page has registered its ad listeners. */
        @JvmStatic
        var registerAdListener = false

        private var coldStart = true

        /** True until the app has once gone to the background and come back. */
        @JvmStatic
        fun isColdStart(): Boolean = coldStart

        /** Loads the local policy defaults (cpa, ad slots, intervals) and hands back the app context. */
        @JvmStatic
        fun initDynamicSdk(): Context {
            DynamicPolicyManager.initLocalParam()
            return app
        }
    }

    private var startedActivities = 0

    override fun onCreate() {
        instance = this
        Kue.init(this)
        MMKV.initialize(this)
        ForegroundActivityTracker.init(this)
        registerRoutes()
        initDynamicSdk()
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0 && !coldStart) HotStartLiveData.postValue(true)
            }

            override fun onActivityStopped(activity: Activity) {
                postKsActivity(activity, DragRedPacketManage.KS_ACTIVITY_ON_STOP)
                if (--startedActivities == 0) {
                    coldStart = false
                    HotStartLiveData.postValue(false)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) = postKsActivity(activity, DragRedPacketManage.KS_ACTIVITY_ON_RESUME)
            override fun onActivityPaused(activity: Activity) = postKsActivity(activity, DragRedPacketManage.KS_ACTIVITY_ON_PAUSE)
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) = postKsActivity(activity, DragRedPacketManage.KS_ACTIVITY_ON_DESTROY)
        })
    }

    /** The video tab's banner follows the content SDK's screens through the sticky "ks_activity" event. */
    private fun postKsActivity(activity: Activity, code: Int) {
        if (activity is BaseFragmentActivity) LiveEventBus.get("ks_activity", Int::class.java).post(code)
    }

    /**
     * Hands ARouter the route tables that arouter-compiler generated (what the arouter-register build
     * plugin does), since there is no dex for ARouter to scan; BaseApplication then calls ARouter.init.
     */
    private fun registerRoutes() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$lpq", "Providers\$\$lpq")
            .map { "com.alibaba.android.arouter.routes.ARouter\$\$$it" }
            .filter { runCatching { Class.forName(it) }.isSuccess }
            .forEach { register.invoke(null, it) }
    }
}
