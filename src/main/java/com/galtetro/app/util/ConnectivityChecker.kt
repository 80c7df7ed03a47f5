/*
 * Checks network reachability through RxJava Flowables. Each source is deferred, so its work
 * starts only on subscription, and it runs on the io scheduler. The sources never emit an error:
 * failures become 0 or false, followed by completion. Single pings are fanned out over a list and
 * their results are counted once every one has answered.
 */
package com.galtetro.app.util

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import java.net.HttpURLConnection
import java.net.URL

/**
 * Emits one HTTP status code per subscription, opening a new connection each time.
 */
fun checkResponseCode(url: String) : Flowable<Int> = Flowable
    .defer { createResponseCodeSource(url) }
    .subscribeOn(Schedulers.io())

private fun createResponseCodeSource(url: String) : Publisher<Int> = Publisher { subscriber ->
    fetchResponseCode(url, subscriber)
}

private fun fetchResponseCode(url: String, subscriber: Subscriber<in Int>) {
    var responseCode: Int
    var connection: HttpURLConnection? = null
    try {
        AppLog.debug("testt [ErrorManager] Getting code for $url")
        connection = URL(url).openConnection() as HttpURLConnection
        // Connecting and reading are each limited to 5000 ms.
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.connect()
        responseCode = connection.responseCode
        AppLog.debug("testt [ErrorManager] code $responseCode ${connection.responseMessage}")
        subscriber.onNext(responseCode)
    }catch (e: Throwable){
        AppLog.debug("testt [ErrorManager] code exception ${e.message} for url $url")
        // Any failure, such as a timeout, an unreachable host or a connection that is not HTTP, is
        // reported as code 0.
        subscriber.onNext(0)
    } finally {
        connection?.disconnect()
    }
    // Called after the finally block, so the subscriber always sees exactly one value and then
    // completion.
    subscriber.onComplete()
}

private object ReachableCounter : Function1<MutableList<Boolean>, Int> {
    /**
     * Counts the true entries; for example [true, false, true] gives 2.
     */
    override fun invoke(v: MutableList<Boolean>): Int = v.filter { it }.size
}

private object PingMapper : Function1<String, Publisher<Boolean>> {
    override fun invoke(url: String): Publisher<Boolean> = pingUrl(url)
}

fun pingUrl(url: String) : Flowable<Boolean> = Flowable
    .defer { createPingSource(url) }
    .subscribeOn(Schedulers.io())

private fun createPingSource(url: String): Publisher<Boolean> = Publisher { subscriber ->
    executePing(url, subscriber)
}

private fun executePing(url: String, subscriber: Subscriber<in Boolean>) {
    try {
        val timeout = 3
        // The host is passed as a single argument so it cannot add options to the command
        val pingCmd = arrayOf("ping", "-c", "1", "-W", timeout.toString(), "-w", timeout.toString(), url)
        val process = Runtime.getRuntime().exec(pingCmd)
        // Blocks the io thread until ping exits; exit code 0 means a reply came back within the
        // timeout.
        val res = process.waitFor()
        process.destroy()
        subscriber.onNext(res == 0)
    } catch (ex: Exception) {
        subscriber.onNext(false)
    }
    subscriber.onComplete()
}

fun countReachableUrls(urls: List<String>) : Flowable<Int> {
    val duplicateUrls = urls.duplicateItems()
    // flatMap runs the pings concurrently, so results arrive in any order. buffer collects as many
    // results as there are entries, and the count is emitted once all have answered; for example 4
    // entries with 3 replies emit 3.
    return Flowable
        .fromIterable(duplicateUrls)
        .flatMap(PingMapper::invoke)
        .buffer(duplicateUrls.size)
        .map(ReachableCounter::invoke)
}
