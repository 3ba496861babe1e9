/*
 * Builds and launches ARouter navigations from a RouterParams. The orientation flag picks one of
 * two fixed activity paths. The route's fields travel as extras, and animatorType selects the
 * transition. Before the Postcard is sent, the caller may change it through a callback. With a
 * context, navigation reports back through a callback that opens a login route when the needLogin
 * extra is true. Without one, the card gets FLAG_ACTIVITY_NEW_TASK and is sent with no callback.
 * Each build also records the route in AppRouter.currentRouter.
 */
package com.galbevel.router

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

class JumpBuilder(private val routerParams: RouterParams) {

    /**
     * Defaults to portrait. Call isVertical before navigation, because navigation reads this flag
     * to choose the activity path.
     */
    private var isVertical = true

    private fun buildJump(context: Context?, path: String, routerParams: RouterParams): Postcard {
        val postcard = ARouter
                .getInstance()
                .build(path)

                .withString("path", routerParams.path)
                .withString("backTag", routerParams.backTag)
                .withBoolean("fitWindow", routerParams.fitWindow)
                .withBoolean("needLogin", routerParams.needLogin)
                .withInt("animatorType", routerParams.animatorType)
                .withInt("statusBarColorRes", routerParams.statusBarColorRes)

        // Any animatorType other than 1, 2 or 3 leaves the postcard's transition unset.
        when (routerParams.animatorType) {
            1 -> postcard.withTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left)
            2 -> postcard.withTransition(R.anim.slide_in_bottom,
                    R.anim.slide_out_bottom)
            3 -> postcard.withTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out)
        }


        // Stores routerParams.path when it is non-null, otherwise the activity path. For example,
        // a null path in portrait mode records /hork/app/activity/vertical.
        AppRouter.currentRouter = routerParams.path ?: path

        // A null context means the start does not come from an activity, so a new task is
        // requested.
        if (context == null) postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)


        return postcard
    }


    private fun buildJump(context: Context?, routerParams: RouterParams): Postcard {
        return buildJump(context, "/hork/app/activity/vertical", routerParams)
    }

    private fun buildJumpLandScape(context: Context?, routerParams: RouterParams): Postcard {
        return buildJump(context, "/hork/app/activity/landscape", routerParams)

    }

    fun isVertical(isVertical: Boolean): JumpBuilder {
        this.isVertical = isVertical
        return this
    }

    fun navigation(context: Context?) {
        navigation(context) {}
    }

    fun navigation(context: Context?, withParams: (Postcard) -> Unit) {

        val postcard: Postcard

        if (isVertical) {
            postcard = buildJump(context, routerParams)
        } else {
            postcard = buildJumpLandScape(context, routerParams)
        }

        // Runs after the extras, transition and flags are set, so the callback can add to or
        // override them before the postcard is sent.
        withParams(postcard)


        if (context != null) {
            postcard.navigation(context, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {
                }

                override fun onLost(postcard: Postcard?) {
                }

                override fun onArrival(postcard: Postcard?) {

                    val extras = postcard?.extras

                    // Routes that need a signed-in user open the login page afterwards
                    if (extras != null && extras.getBoolean("needLogin")) {

                        // Opens the login route with the bottom slide transition (type 2) and the
                        // same context, once the first route has arrived.
                        JumpBuilder(RouterParamsBuilder("/michael/app/fragment/login")
                                .animatorType(2)
                                .backTag("login")
                                .statusBarColorRes(R.color.colorPrimary)
                                .build())
                                .navigation(context)

                    }
                }

                override fun onInterrupt(postcard: Postcard?) {
                }
            })
        } else {
            // This branch passes no callback, so the needLogin follow-up to login never runs here.
            postcard.navigation()
        }

    }

}
