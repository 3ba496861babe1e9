package com.michael.healthbox.http.exception

import com.michael.healthbox.http.ResponseBean

/**
 *  @name SignErrorException
 */
class SignErrorException (code: Int?, data : ResponseBean<*>?, message:String?) : BaseHttpException(code,data,message){
}
