/*
 * Drives the weekly magazine screen by turning week offsets into a date-range string and a week
 * number for the view. The same offset is pushed into both the service and the cache. The first
 * week number reported is kept as the base for later shifts. resume records the screen. reset2
 * returns everything to the current week.
 */
package app.di.magazine

import android.content.Context
import android.content.res.Resources
import app.analytics4.ScreenCache
import com.galtetro.app.R
import com.galtetro.app.data.magazine.api.MagazineService
import com.galtetro.app.data.magazine.cache.MagazineCache
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.toDayOfMonth
import com.galtetro.app.util.toMonthName
import com.galtetro.app.util.toYear
import torvenor.bajoca.lib.after
import playback.BasePlayer
import javax.inject.Inject
import kotlinx.coroutines.launch

class MagazinePresenter : BasePlayer<MagazinePresenter.MagazineView>() {
    private var initialWeek: Int = 0

    @Inject lateinit var service: MagazineService
    @Inject lateinit var cache: MagazineCache
    @Inject lateinit var screenCache : ScreenCache
    @Inject lateinit var resources: Resources
    @Inject lateinit var context: Context

    fun showWeekRange(fromTimestamp: Long, toTimestamp: Long) { with (view) {
        // Picks the shorter format, which names the month once, when both ends of the week fall in
        // a month with the same name. Otherwise each end gets its own month.
        if (fromTimestamp.toMonthName() == toTimestamp.toMonthName()) this?.showDateRange(
                resources.getString(R.string.issue_week_same_month,
                        fromTimestamp.toDayOfMonth(),
                        toTimestamp.toDayOfMonth(),
                        toTimestamp.toMonthName(),
                        toTimestamp.toYear())
        )
        else this?.showDateRange(resources.getString(R.string.issue_week,
                fromTimestamp.toDayOfMonth(),
                fromTimestamp.toMonthName(),
                toTimestamp.toDayOfMonth(),
                toTimestamp.toMonthName(),
                toTimestamp.toYear()))
    }}

    fun showInitialWeek(weekNumber: Int) {
        // Only the first reported week number is stored and shown.
        if (initialWeek == 0) {
            initialWeek = weekNumber
            view?.showWeekNumber(weekNumber.toString())
        }
    }

    fun shiftWeek(weekDelta: Int) { with (view) {
        // The delta is stored negated, so a delta of 2 sets the week to -2 in both cache and
        // service, ahead of the view update.
        cache.week = -weekDelta
        service.week = -weekDelta
        this?.onWeekUpdated()
        // Each epoch value is multiplied by 1000 before the month and day helpers format it.
        showWeekRange(AppUtils.getWeekStartEpoch(-weekDelta) * 1000,
                AppUtils.getWeekEndEpoch(-weekDelta) * 1000)
        // The label is the stored first week minus the delta, so a first week of 20 and a delta of
        // 2 shows "18". Before showInitialWeek runs, the base is 0.
        view?.showWeekNumber((initialWeek - weekDelta).toString())
    }}

    override fun resume() {
        super.resume()
        // The save runs in the presenter's coroutine scope, so resume returns without waiting for
        // it.
        scope.launch { screenCache.saveScreen("MagazineFragment") }
    }

    /**
     * The current week's range is shown at once. The week reset and the data hand-off wait for the
     * delayed block.
     */
    override fun reset2() {
        showWeekRange(AppUtils.getWeekStartEpoch(0) * 1000,
                AppUtils.getWeekEndEpoch(0) * 1000)
        after (500) {
            cache.week = 0
            service.week = 0
            view?.showWeekData(service, cache)
        }
    }

    interface MagazineView {
        fun onWeekUpdated()
        fun showDateRange(dateRange: String)
        fun showWeekNumber(weekNumber: String)
        fun showWeekData(service: MagazineService, cache: MagazineCache)
    }
}
