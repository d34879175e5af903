/*
 * Application entry that sets process-wide defaults before any screen appears. The init block
 * registers SmartRefreshLayout's default initializer, header and footer. onCreate stores the
 * singleton, starts Umeng analytics and JPush, hooks SwipeBackHelper into every activity's
 * lifecycle and builds LoadSir's global empty, error and loading pages. Other code reaches the
 * application through the companion getters, which only work once onCreate has run.
 */
package com.fenvoza.univs.base

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.hjq.toast.ToastUtils
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.commonsdk.UMConfigure
import com.fenvoza.univs.thirdparty.layout.EmptyCallback
import com.fenvoza.univs.thirdparty.layout.ErrorCallback
import com.fenvoza.univs.thirdparty.layout.LoadingCallback
import com.fenvoza.univs.thirdparty.swipeback.SwipeBackHelper

class CollegeApp : Application() {
    companion object {
        private var instance: Application? = null
        fun getApplication(): Application? {
            return instance
        }
        /**
         * Throws NullPointerException if called before onCreate assigns instance.
         */
        fun getContext(): Context {
            return getApplication()!!
        }
    }
    /**
     * Runs in the constructor, before attachBaseContext and onCreate, so the refresh defaults
     * exist before any layout is inflated.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        SmartRefreshLayout.setDefaultRefreshInitializer(RefreshInitializer)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(HeaderCreator)
        SmartRefreshLayout.setDefaultRefreshFooterCreator(FooterCreator)
    }

    private fun initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
    }



    override fun attachBaseContext(base:Context){
        super.attachBaseContext(base)
        MultiDex.install(base)

    }

    override fun onCreate() {
        super.onCreate()
        ToastUtils.init(this)
        instance=this
        initUmeng()
        registerActivityLifecycleCallbacks(SwipeBackHelper.getInstance())
        LoadSir.beginBuilder().apply {
            addCallback(EmptyCallback())
            addCallback(ErrorCallback())
            addCallback(LoadingCallback())
            // Loading is the default, so a newly registered page starts in its loading state.
            setDefaultCallback(LoadingCallback::class.java)
        }.commit()
        JPushInterface.setDebugMode(false);//false为关闭调试
        JPushInterface.init(this);
    }
}
