package com.michael.healthbox.http.exception

import com.michael.healthbox.http.ResponseBean

/**
 * 业务通用错误
 */
open class CommonHttpException (code: Int?, data : ResponseBean<*>?, message:String?) : BaseHttpException(code,data,message) {
}
