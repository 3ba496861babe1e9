package com.michael.healthbox.utils.validate

/**
 * Checks a contact typed by the user: a mainland mobile number or an email address.
 */
object ValidateUtils {

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more, e.g. 13800000000. Spaced input fails.
     */
    fun isPhone(text: String?): Boolean = text != null && Regex("^1[3-9]\\d{9}$").matches(text)

    fun isEmail(text: String?): Boolean = text != null && Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(text)
}
