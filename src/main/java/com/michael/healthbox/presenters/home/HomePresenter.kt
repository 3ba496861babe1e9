/*
 * Builds the home page from a stream of HomePage sections sent by the home repository. Each
 * onSuccess appends one section to a list owned by that homePage call. onComplete then delivers
 * the finished list to the IHomeView, and a failure delivers an empty list instead.
 */
package com.michael.healthbox.presenters.home

import com.michael.healthbox.account.HomeRepository
import com.michael.healthbox.views.IHomeView
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.home.ui.HomePage
import com.michael.healthbox.models.home.ui.PageType
import com.michael.library.base.BasePresenter

class HomePresenter : BasePresenter<IHomeView>() {
    private val homeRepository = HomeRepository()

    fun homePage() {
        // A new list is made on each call, so repeated loads never mix their sections. onSuccess
        // fills it and onComplete reads it.
        val pages = mutableListOf<HomePage>()
        val flowable = homeRepository.homePage()
        wrapFlowable(flowable).subscribe(
            object : HttpDisposableSubscriber<HomePage>(view) {
                override fun onFailed(e: Throwable?) {
                    // Sections collected before the failure are dropped, so the view sees an empty
                    // list rather than a partial page.
                    view?.onHomePages(emptyList())
                }

                override fun onSuccess(t: HomePage) {
                    // Example: the emissions BANNERS then X produce [BANNERS, DIVIDER, X].
                    when (t.type) {
                        PageType.BANNERS -> {
                            // banners are followed by a divider
                            pages.add(t)
                            pages.add(HomePage(PageType.DIVIDER))
                        }
                        else -> {
                            pages.add(t)
                        }
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    view?.onHomePages(pages)
                }

            }
        )
    }
}
