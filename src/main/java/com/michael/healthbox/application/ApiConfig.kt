package com.michael.healthbox.application

import okhttp3.HttpUrl

/**
 * Server addresses and the request sign. The API base URL is a setting: the system property
 * "healthbox.api.url", else this machine (loopback); files (images, PDFs) are served from its host root.
 */
object ApiConfig {

    var baseUrl: String = System.getProperty("healthbox.api.url") ?: "http://127.0.0.1:8090/api/"

    val secret: String = System.getProperty("healthbox.api.secret") ?: "healthbox-api-secret"

    // The sign sent with every form request and the seconds timestamp it was made from.
    var sign: String? = null
    /**
     * Stays 0 while sign is still null. saveSign sets both together.
     */
    var signChangedTime: Long? = 0L

    fun saveSign(sign: String) {
        this.sign = sign
        // Milliseconds cut to whole seconds, e.g. 12345678 ms gives 12345.
        signChangedTime = System.currentTimeMillis() / 1000
    }

    /**
     * baseUrl is read on every call, so a changed baseUrl counts at once. HttpUrl.get throws on an
     * address it cannot parse.
     */
    fun getRootUrl(): String = baseUrl.downloadHost()

    fun imageBaseUrl(): String = getRootUrl()
}

/**
 * The scheme, host and port of an address, e.g. http://127.0.0.1:8090/api/ gives http://127.0.0.1:8090/.
 */
fun String.downloadHost(): String = HttpUrl.get(this).resolve("/").toString()
