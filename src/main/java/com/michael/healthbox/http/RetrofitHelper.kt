/*
 * Builds Retrofit instances with a JSON converter, RxJava2 call adapter and an OkHttp client that
 * has a disk cache and sign, network, no-network and logging interceptors. The retry flag chooses
 * between OkHttp's retry-on-failure and fixed timeouts. The cache folder comes from a chain:
 * cachePath takes the app's files dir, getDir appends the name and creates the folders, and
 * cacheDir asks for "cache". One helper is shared through instance.
 */
package com.michael.healthbox.http

import com.michael.healthbox.http.JsonConverters.JsonResponseConverterFactory
import com.michael.healthbox.http.interceptor.LoggingInterceptor
import com.michael.healthbox.http.interceptor.NetworkInterceptor
import com.michael.healthbox.http.interceptor.NoNetworkInterceptor
import com.michael.healthbox.http.interceptor.SignInterceptor
import com.michael.library.App
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.TimeUnit

/**
 * 
 * Description Retrofit的帮助类
 *
 */
class RetrofitHelper {

    private val TIME_OUT: Long = 10

    /**
     * Each call builds a new OkHttpClient, so clients made by separate calls share no connection
     * pool.
     */
    fun createRetrofit(baseUrl: String, retry: Boolean): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createOkHttpAndCache(retry))
                .addConverterFactory(JsonResponseConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    private fun createOkHttpAndCache(retry: Boolean): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // The cache is capped at 10 * 1024 * 1024 = 10485760 bytes.
        builder.cache(Cache(File(cacheDir), (10 * 1024 * 1024).toLong()))
        // Application interceptors run in the order added, so LoggingInterceptor sees the request
        // after the other three have handled it.
        builder.addInterceptor(SignInterceptor())
        builder.addInterceptor(NetworkInterceptor(false))
        builder.addInterceptor(NoNetworkInterceptor(false))
        builder.addInterceptor(LoggingInterceptor())
        // With retry, connect, read and write timeouts stay at OkHttp's defaults. Without it, each
        // is capped at TIME_OUT seconds. Both branches send HTTP/2 pings every TIME_OUT seconds.
        if (retry) {
            builder.pingInterval(TIME_OUT, TimeUnit.SECONDS)
            builder.retryOnConnectionFailure(true)
        } else {
            builder.retryOnConnectionFailure(false)
            builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
            builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            builder.pingInterval(TIME_OUT, TimeUnit.SECONDS)
        }
        return builder.build()
    }

    private val cacheDir: String?
        get() = getDir("cache")

    private val cachePath: String?
        get() {
            val cacheDir : File? = App.instance.filesDir
            return if (cacheDir == null) null else cacheDir.absolutePath + "/"
        }

    private fun getDir(name: String): String? {
        // With a files dir of /data/files this gives /data/files/cache/.
        val dirPath = cachePath + name + File.separator
        return if (createDirs(dirPath)) dirPath else null
    }

    private fun createDirs(dirPath: String): Boolean {
        val dir = File(dirPath)
        // An existing directory returns true without calling mkdirs. If a plain file already sits
        // at the path, mkdirs fails and the method returns false.
        return if (dir.exists() && dir.isDirectory) {
            true
        } else dir.mkdirs()
    }

    companion object {
        private var softInstance: SoftReference<RetrofitHelper>? = null
        val instance: RetrofitHelper
            get() {
                synchronized(RetrofitHelper::class) {
                    // The soft reference lets the helper be collected under memory pressure; a new
                    // one is built on the next access. The helper is held in a local, so a
                    // collection after the check cannot take it.
                    var helper = softInstance?.get()
                    if (helper == null) {
                        helper = RetrofitHelper()
                        softInstance = SoftReference(helper)
                    }
                    return helper
                }
            }
    }
}
