package com.michael.healthbox.http.exception

import com.michael.healthbox.http.ResponseBean

/**
 * Parent of the request errors; data is the answer that carried the error code, if any.
 */
open class BaseHttpException(val code: Int?, val data: ResponseBean<*>?, message: String?) : RuntimeException(message)
