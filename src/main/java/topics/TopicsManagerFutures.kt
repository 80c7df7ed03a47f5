/*
 * Wraps the suspending TopicsManager.getTopics call in a ListenableFuture for callers that don't
 * use coroutines. create returns null when TopicsManager.obtain gives no manager, so callers must
 * check for null.
 */
package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import futures.toFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsManagerFutures {

    abstract fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    private class Api33Impl(private val mTopicsManager: TopicsManager) : TopicsManagerFutures() {
        override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> =
            CoroutineScope(Dispatchers.Default).async {
                mTopicsManager.getTopics(request)
            }.toFuture()
    }

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsManagerFutures? {
            val mgr = TopicsManager.obtain(context)
            if (mgr != null) {
                return Api33Impl(mgr)
            }
            return null
        }
    }
}
