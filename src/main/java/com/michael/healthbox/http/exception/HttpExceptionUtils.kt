/*
 * Builds the exceptions the http layer throws: responseException picks a class from the response
 * code and packs the response and its msg into it.
 */
package com.michael.healthbox.http.exception

import com.google.gson.Gson
import com.michael.healthbox.http.ResponseBean

/**
 *  @name HttpExceptionUtils
 *  @description 帮助http请求异常处理，具体业务类异常都在这里生成
 */
object HttpExceptionUtils {

    fun noNetworkException() : BaseHttpException{
       return NoNetworkException()
    }

    @JvmStatic
    fun responseException(bean : ResponseBean<*>,gson: Gson):BaseHttpException{
        // For example, code 403 yields SignErrorException, and any code other than 401, 403 and
        // 404 yields CommonHttpException.
        return when(bean.code){
            401 ->{
                TokenExpiredException(bean.code,bean,bean.msg)
            }
            403 ->{
                SignErrorException(bean.code,bean,bean.msg)
            }
            404 ->{
                NoRouteException(bean.code,bean,bean.msg)
            }
            else ->{
                CommonHttpException(bean.code,bean,bean.msg)
            }
        }
    }
}
