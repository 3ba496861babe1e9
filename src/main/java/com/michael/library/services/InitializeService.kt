/*
 * Runs one-time app startup work on an IntentService worker thread. start() sends an intent with
 * the init action only when the running-services list does not already contain this class.
 * onHandleIntent passes that action on to performInit. performInit initializes ARouter, reads the
 * Walle channel, installs a logger adapter, initializes MobSDK and configures the FileDownloader
 * connections.
 */
package com.michael.library.services

import android.app.ActivityManager
import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.meituan.android.walle.WalleChannelReader
import com.mob.MobSDK
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import java.net.Proxy

class InitializeService : IntentService("InitializeService") {

    companion object {

        val ACTION_INIT_WHEN_APP_CREATE = "com.michael.library.service.action.app.create"

        private val EXTRA_PARAM = "com.michael.library.service.extra.PARAM"

        /**
         * Skips sending when the service is already listed as running, so a repeated call during
         * startup does not queue a second init intent.
         */
        fun start(context: Context) {
            val className = InitializeService::class.java.name
            if (!isServiceRunning(context, className)) {
                val intent = Intent(context, InitializeService::class.java)
                intent.action = ACTION_INIT_WHEN_APP_CREATE
                context.startService(intent)
            }
        }

        private fun isServiceRunning(context: Context, className: String): Boolean {
            var isRunning = false
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the first 30 services reported by the system are compared, and an empty list
            // returns false at once.
            val serviceList = activityManager.getRunningServices(30)
            if (serviceList.size <= 0) {
                return false
            }
            var i = 0
            val count = serviceList.size
            // Compares full class names, and the first match ends the loop with true.
            while (i < count) {
                if (serviceList[i].service.className == className) {
                    isRunning = true
                    break
                }
                i++
            }
            return isRunning
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            // Intents with any other action, or a null intent, do no work.
            if (ACTION_INIT_WHEN_APP_CREATE == action) {
                performInit(EXTRA_PARAM)
            }
        }
    }

    private fun performInit(params: String) {

        // ARouter has to be initialized before any build or navigation call through
        // ARouter.getInstance.
        ARouter.init(application)

        WalleChannelReader.getChannel(application.applicationContext)

        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false) // Whether to show thread info or not
                .methodCount(0) // How many method lines to show
                .methodOffset(7) // Hides internal method calls up to offset
                .tag("retrofit")
                .build()

        // Logging stays disabled for every priority and tag
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })

        MobSDK.init(application.applicationContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET")

        // Sets connect and read timeouts of 15000 ms each and makes downloads bypass any proxy.
        // commit on the next line applies this setup.
        val downloadConfiguration = FileDownloader
                .setupOnApplicationOnCreate(application)
                .connectionCreator(FileDownloadUrlConnection.Creator(FileDownloadUrlConnection.Configuration().connectTimeout(15000).readTimeout(
                        15000).proxy(Proxy.NO_PROXY)))
        downloadConfiguration.commit()

    }
}
