package com.michael.healthbox.http.exception

/**
 * The request needs a logged-in user and there is none.
 */
class NeedLoginException : CommonHttpException(null, null, "请先登录")
