package analytics

import android.net.Uri
import com.welredor.android.EventProperties
import java.io.Closeable

interface PageTracker : TrackerContext, Closeable {
    /**
     * Every argument defaults to null; callers must handle a null tracker.
     */
    fun trackPage(
        properties: EventProperties? = null,
        title: String? = null,
        url: Uri? = null,
        referrer: Uri? = null
    ): PausableTracker?
}
