package com.michael.healthbox.http.exception

/**
 *  @name IllegalParamsException
 *  @description 程序员好好校验参数
 */
class IllegalParamsException(message: String) : CommonHttpException(null,null,message){
}
