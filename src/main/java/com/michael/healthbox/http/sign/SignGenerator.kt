/*
 * Produces a signature as the lowercase hex MD5 digest of a Unix time in seconds followed by
 * ApiConfig.secret. By default the time is the current one.
 */
package com.michael.healthbox.http.sign

import com.michael.healthbox.application.ApiConfig
import java.security.MessageDigest

object SignGenerator {

    fun sign(time: Long = System.currentTimeMillis() / 1000): String {

        val orginStr = "$time${ApiConfig.secret}"

        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(orginStr.toByteArray())
        val md = messageDigest.digest()

        return toHex(md)
    }

    private fun toHex(bts: ByteArray): String {
        val des = StringBuffer()
        for (bt in bts) {
            // Masking with 0xFF maps negative bytes into 0–255, so -1 becomes "ff"; a single digit
            // such as "a" is padded to "0a" below.
            var tmp = Integer.toHexString(bt.toInt() and 0xFF)
            if (tmp.length == 1) {
                des.append("0")
            }
            des.append(tmp)
        }

        return des.toString()
    }
}
