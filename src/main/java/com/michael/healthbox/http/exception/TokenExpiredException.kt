package com.michael.healthbox.http.exception

import com.michael.healthbox.http.ResponseBean

/**
 *  @name TokenExpiredException
 */
class TokenExpiredException(code: Int?, data : ResponseBean<*>?, message:String?) : BaseHttpException(code,data,message){
}
