package com.michael.healthbox.http

/**
 * The envelope of every answer: code 200 carries data, any other code is an error with msg.
 */
class ResponseBean<T>(val code: Int?, val msg: String?, val data: T?)
