/*
 * Builds the home screen data from the remote HomeService and the logged-in user. The banner, news
 * and health requests each go through withSign. homePage runs the user, banner and news sources in
 * parallel on the io scheduler and tags each result with a PageType, so one stream can feed
 * several sections. homeHealth reshapes health groups into a flat list of HealthBox rows for
 * display.
 */
package com.michael.healthbox.account

import com.michael.healthbox.account.base.HealthRemoteRepository
import com.michael.healthbox.http.services.HomeService
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.db.User
import com.michael.healthbox.models.home.http.Banner
import com.michael.healthbox.models.home.http.HealthGroup
import com.michael.healthbox.models.home.http.News
import com.michael.healthbox.models.home.ui.BoxPageType
import com.michael.healthbox.models.home.ui.BoxTypeItem
import com.michael.healthbox.models.home.ui.HealthBox
import com.michael.healthbox.models.home.ui.HomePage
import com.michael.healthbox.models.home.ui.PageType
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class HomeRepository : HealthRemoteRepository() {

    private val homeService = getService(HomeService::class.java)

    /**
     * Puts the user in a HEAD page as the only item in its list.
     */
    private object HeadPageMapper : Function<User, HomePage> {
        override fun apply(t: User): HomePage {
            return HomePage(PageType.HEAD, listOf(t))
        }

    }

    /**
     * Turns a failed user lookup into a HEAD page with no items, so homePage still emits a header
     * section instead of ending with that error.
     */
    private object HeadErrorMapper : Function<Throwable, HomePage> {
        override fun apply(t: Throwable): HomePage {
            return HomePage(PageType.HEAD)
        }

    }

    private object BannerPageMapper : Function<List<Banner>, HomePage> {
        override fun apply(t: List<Banner>): HomePage {
            return HomePage(PageType.BANNERS, t)
        }

    }

    private object NewsPageMapper : Function<List<News>, HomePage> {
        override fun apply(t: List<News>): HomePage {
            return HomePage(PageType.ARTICLES, t)
        }

    }

    /**
     * Emits three fixed rows (header, video, divider), then two rows per group: a CATEGORY_HEADER
     * with the group name and a CATEGORY row holding one BoxTypeItem per detail entry. For
     * example, groups with 3 and 1 details give 3 + 2×2 = 7 rows, and an empty group list still
     * gives the three fixed rows.
     */
    private object HealthBoxMapper : Function<List<HealthGroup>, List<HealthBox>> {
        override fun apply(t: List<HealthGroup>): List<HealthBox> {
            val list = ArrayList<HealthBox>()
            list.add(HealthBox(BoxPageType.HEADER))
            list.add(HealthBox(BoxPageType.VIDEO))
            list.add(HealthBox(BoxPageType.DIVIDER))


            t.forEach {
                list.add(HealthBox(BoxPageType.CATEGORY_HEADER, it.name))
                val typeItems = ArrayList<BoxTypeItem>()
                // Each item carries the enclosing group's name before the entry's own name,
                // describe and content.
                it.detail.forEach { health ->
                    typeItems.add(
                        BoxTypeItem(
                            it.name,
                            health.name,
                            health.describe,
                            health.content
                        )
                    )
                }
                list.add(
                    HealthBox(BoxPageType.CATEGORY, name = it.name, category = typeItems)
                )
            }

            return list
        }

    }

    fun homeBanner(): Flowable<List<Banner>> {
        return withSign(homeService.homeBanner())
    }

    fun homeNews(): Flowable<List<News>> {
        return withSign(homeService.news())
    }

    fun homePage(): Flowable<HomePage> {
        // mergeDelayError lets each source emit as soon as it is ready, in whatever order they
        // finish. It holds any banner or news error until all sources complete, so one failed
        // request does not hide the other pages. Errors from the user source have already been
        // replaced by HeadErrorMapper.
        return Flowable.mergeDelayError(
            listOf(
                UserManagerment.loginUserAsync()
                    .map(HeadPageMapper)
                    .onErrorReturn(HeadErrorMapper)
                    .subscribeOn(Schedulers.io()),
                homeBanner()
                    .map(BannerPageMapper)
                    .subscribeOn(Schedulers.io()),
                homeNews()
                    .map(NewsPageMapper)
                    .subscribeOn(Schedulers.io())
            )
        )
    }

    fun homeHealth(): Flowable<List<HealthBox>> {
        return withSign(homeService.healthy()).map(HealthBoxMapper)
    }
}
