/*
 * A reusable activity callback that reports an activity stop to AppUtils.
 */
package app.zalrinor

import androidx.fragment.app.FragmentActivity
import com.galtetro.app.util.AppUtils

internal object ResetTitleAction : (FragmentActivity) -> Unit {

    override fun invoke(activity: FragmentActivity) {
        AppUtils.trackActivityStop(activity)
    }
}
