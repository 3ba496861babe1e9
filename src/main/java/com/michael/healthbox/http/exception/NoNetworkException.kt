/*
 * An error with a fixed message and no code or answer, extending BaseHttpException directly.
 */
package com.michael.healthbox.http.exception

class NoNetworkException : BaseHttpException(null, null, "请检查网络设置")
