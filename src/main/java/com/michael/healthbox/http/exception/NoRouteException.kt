package com.michael.healthbox.http.exception

import com.michael.healthbox.http.ResponseBean

/**
 *  @name NoRouteException
 *  @description 接口地址有误
 */
class NoRouteException(code: Int?, data : ResponseBean<*>?, message:String?) : BaseHttpException(code,data,message){
}
