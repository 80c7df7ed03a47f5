package com.galtetro.app.util

import app.user.LoginResult2
import com.galtetro.app.model.Stat
import com.galtetro.core.common.model.ApiResponse
import io.reactivex.Completable
import io.reactivex.Single
import java.io.IOException

/**
 * Checks on the API's answers: an answer that reports an error ("stat": "error") or an empty page
 * becomes an error of the stream instead of a value.
 */

/** The answer itself, or an IOException when its stat is ERROR. */
fun <T : ApiResponse> T.filterErrors(): rx.Observable<T> = ApiResponse.filterErrors(this)

/** The user answer itself, or an IOException when its stat is ERROR. */
fun LoginResult2.filterErrors(): rx.Observable<LoginResult2> =
    if (stat == Stat.ERROR) rx.Observable.error(IOException("STAT ERROR")) else rx.Observable.just(this)

/** Passes the answer on unless [isError] holds for it; then the Single fails with an IOException. */
fun <T> Single<T>.filterErrors(isError: (T) -> Boolean): Single<T> =
    flatMap { if (isError(it)) Single.error(IOException("STAT ERROR")) else Single.just(it) }

/** Same check as [filterErrors]: an answer whose status [isError] accepts fails the Single. */
fun <T> Single<T>.errorIfStatus(isError: (T) -> Boolean): Single<T> = filterErrors(isError)

/** A page that [checkIsEmpty] finds empty fails the Single, which ends the paging. */
fun <T> Single<T>.withEmptyCheck(checkIsEmpty: (T) -> Boolean): Single<T> =
    flatMap { if (checkIsEmpty(it)) Single.error(Exception("Empty list")) else Single.just(it) }

/** Completes once the call answered, whatever the answer. */
fun <T> Single<T>.asCompletable(): Completable = ignoreElement()

/** Completes once the call answered, whatever the answer. */
fun <T> io.reactivex.Observable<T>.asCompletable(): Completable = ignoreElements()

/**
 * Completes when the call worked: an answer whose stat is ERROR (ApiResponse, the old API's
 * Response) or an HTTP answer that is no success fails with an IOException.
 */
fun <T> Single<T>.toCompletableService(): Completable =
    flatMapCompletable {
        val failed = when (it) {
            is ApiResponse -> it.stat == Stat.ERROR
            is com.galtetro.app.model.Response -> it.stat == Stat.ERROR
            is retrofit2.Response<*> -> !it.isSuccessful
            else -> false
        }
        if (failed) Completable.error(IOException("STAT ERROR")) else Completable.complete()
    }
