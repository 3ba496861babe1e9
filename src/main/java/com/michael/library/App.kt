package com.michael.library

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.michael.library.services.InitializeService
import io.realm.Realm

/**
 * The Application: sets up Realm and the routes, then starts the one-off initialisation.
 */
open class App : Application() {

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so that code reached from Realm, the routes or the service can already use
        // App.instance.
        instance = this
        Realm.init(this)
        registerRoutes()
        InitializeService.start(this)
    }

    /**
     * Registers the generated route tables (the app's and ARouter's own services) as ARouter's
     * build-time register step does, so routes are found without scanning the dex.
     */
    private fun registerRoutes() {
        // register is private in LogisticsCenter, hence the reflection. Each name must match a
        // generated ARouter$$... class, or invoke fails at start-up.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (table in arrayOf("Root\$\$app", "Providers\$\$app", "Root\$\$arouterapi", "Providers\$\$arouterapi")) {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$table")
        }
    }
}
