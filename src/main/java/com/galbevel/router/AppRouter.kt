/*
 * Holds the route path recorded by the most recent jump build.
 */
package com.galbevel.router

object AppRouter {

    var currentRouter: String? = null
}
