/*
 * Publishes the device's network type as a shared stream of Status values, read from
 * ConnectivityManager's active network and refreshed by the connectivity broadcast.
 * distinctUntilChanged drops repeated statuses. replay(1) with refCount shares one upstream
 * subscription and hands late subscribers the last status. The receiver stays registered only
 * while at least one subscriber remains.
 */
package app.network

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.welredor.android.network.NetworkConnectivityProvider
import arrow.core.getOrElse
import arrow.core.toOption
import io.reactivex.Completable.fromCallable
import io.reactivex.Completable.timer
import io.reactivex.Observable
import io.reactivex.Observable.concat
import io.reactivex.Observable.defer
import io.reactivex.Observable.just
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import reporting.ErrorReporter

/*
 * Starts with NOT_CONNECTED, waits for the time between now and the jitter end,
 * then emits the current connectivity status and again on every connectivity change
 */
class ConnectivityProvider(context: Context, private val errorReporter: ErrorReporter, private val coroutineScope: CoroutineScope, private val jitterTimeEnd: Lazy<Long>, private val currentTimeFunc: () -> Long) : NetworkConnectivityProvider {
    private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The timer emits no items, so it only delays the receiver source; concat subscribes to each
     * source after the previous one completes.
     */
    private val statusStream = concat(
            just(NetworkConnectivityProvider.Status.NOT_CONNECTED),
            defer { jitterDelay() },
            Observable.create { emitter: ObservableEmitter<NetworkConnectivityProvider.Status> ->
                observeConnectivity(context, emitter)
            })
            .distinctUntilChanged()
            .subscribeOn(Schedulers.single())
            .replay(1)
            .refCount()
            .observeOn(Schedulers.io())

    override fun observeStatus(): Observable<NetworkConnectivityProvider.Status> = statusStream

    /**
     * For example, an end of 5000 with now at 3000 gives a 2000 ms timer, while a past end is
     * clamped to 0 and completes at once; defer reads the clock at subscription time.
     */
    private fun jitterDelay(): ObservableSource<out NetworkConnectivityProvider.Status>? =
            timer((jitterTimeEnd.value - currentTimeFunc()).coerceAtLeast(0L), TimeUnit.MILLISECONDS).toObservable()

    /**
     * Maps no active network to NOT_CONNECTED, a Wi-Fi network to WIFI and any other type to
     * MOBILE.
     */
    private fun currentStatus(manager: ConnectivityManager): NetworkConnectivityProvider.Status =
            manager.activeNetworkInfo
                    .toOption()
                    .map { if (it.type == ConnectivityManager.TYPE_WIFI) NetworkConnectivityProvider.Status.WIFI else NetworkConnectivityProvider.Status.MOBILE }
                    .getOrElse { NetworkConnectivityProvider.Status.NOT_CONNECTED }

    private fun observeConnectivity(context: Context, emitter: ObservableEmitter<NetworkConnectivityProvider.Status>) {
        val receiver = createConnectivityReceiver(emitter)

        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // Runs when the stream is disposed, such as when refCount drops to zero; a failing
        // unregister is reported instead of thrown.
        emitter.setCancellable {
            try {
                context.unregisterReceiver(receiver)
            } catch (e: Exception) {
                errorReporter.report("Error unregistering receiver", e)
            }
        }

        // Emits the current status right away, so subscribers need not wait for a broadcast.
        if (!emitter.isDisposed) {
            emitter.onNext(currentStatus(connectivityManager))
        }
    }

    private fun createConnectivityReceiver(emitter: ObservableEmitter<NetworkConnectivityProvider.Status>): BroadcastReceiver =
            object : BroadcastReceiver() {
                @SuppressLint("CheckResult")
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        // Hands the read and emit to the single scheduler rather than emitting
                        // inside the broadcast callback; a failure in the read goes to onError and
                        // is reported.
                        fromCallable {
                            if (!emitter.isDisposed) {
                                emitter.onNext(currentStatus(connectivityManager))
                            }
                        }.subscribeOn(Schedulers.single())
                                .subscribeBy(
                                        onError = { errorReporter.report("Error emitting connectivity status", it) },
                                        onComplete = { }
                                )
                    } catch (e: Throwable) {
                        errorReporter.report("Unhandled error when receiving connectivity", e)
                    }

                }
            }
}
