package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.b_2
import androidx.privacysandbox.ads.adservices.topics.c_2
import androidx.privacysandbox.ads.adservices.topics.f_2
import com.google.common.util.concurrent.e_2
import futures.toFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsManagerFutures {

    abstract fun getTopicsAsync(request: b_2): e_2<c_2>

    private class Api33Impl(private val mTopicsManager: f_2) : TopicsManagerFutures() {
        override fun getTopicsAsync(request: b_2): e_2<c_2> =
            CoroutineScope(Dispatchers.Default).async {
                mTopicsManager.a(request)
            }.toFuture()
    }

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsManagerFutures? {
            val mgr = f_2.a.a(context)
            if (mgr != null) {
                return Api33Impl(mgr)
            }
            return null
        }
    }
}
