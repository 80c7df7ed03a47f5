/*
 * Adds combinators over Either. The transforming functions act only on the Success side and pass
 * an Error through with the same failure, while the extracting functions turn an Either into a
 * plain value, null, a thrown exception or a replacement value. The side-effect functions run a
 * callback on one side and return an equal Either, so calls can be chained. fromObservable bridges
 * an RxJava 1 Observable into Either by blocking until its single value arrives.
 */
@file:JvmName("EitherKt")

package either

import com.galtetro.app.core.exception.Failure
import logging.Logger
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

// Function composition: applies this function first, then f.
infix fun <A, B, C> ((A) -> B).compose(f: (B) -> C): (A) -> C = { f(this(it)) }

/**
 * Built as flatMap over fn followed by right. For example, Success(2) map { it * 3 } gives
 * Success(6).
 */
infix fun <T, L, R> Either<L, R>.map(fn: (R) -> T): Either<L, T> = flatMap(fn compose { right(it) })

infix fun <T, L, R> Either<L, R>.flatMap(fn: (R) -> Either<L, T>): Either<L,T> = when (this) {
    is Either.Error -> Either.Error(failure)
    is Either.Success -> fn(data)
}

infix fun <L,R> Either<L, R>.getOrElse(defaultValue: R) = when (this) {
    is Either.Error -> defaultValue
    is Either.Success -> data
}

/**
 * Always yields a Success: Error(e) recover 0 gives Success(0), and the failure is dropped.
 */
infix fun <L,R> Either<L, R>.recover(fallback: R): Either<L, R> = when (this) {
    is Either.Error -> Either.Success(fallback)
    is Either.Success -> Either.Success(data)
}

/**
 * A Success that holds null looks the same here as an Error.
 */
fun <R> Either<Failure, R>.getOrNull() = when (this) {
    is Either.Error -> null
    is Either.Success -> data
}

@Throws(Failure.WrapFailureInException::class)
fun <R> Either<Failure, R>.getOrThrow(): R = when (this) {
    is Either.Error -> throw Failure.WrapFailureInException(failure)
    is Either.Success -> data
}

/**
 * The callback takes no argument and its result is discarded; the return value is a new Either
 * equal to the receiver.
 */
inline infix fun <L,R> Either<L, R>.onError(function: () -> Any): Either<L, R> {
    return when(this) {
        is Either.Error ->{
            function.invoke()
            Either.Error(failure)
        }
        is Either.Success -> Either.Success(data)
    }
}

inline infix fun <L,R> Either<L, R>.onSuccess(function: (R) -> Any): Either<L, R> {
    return when(this) {
        is Either.Error -> Either.Error(failure)
        is Either.Success -> {
            function(data)
            Either.Success(data)
        }
    }
}

/**
 * Suspend form of onSuccess, so fn may call other suspend functions.
 */
suspend infix fun <L,R> Either<L, R>.suspendOnSuccess(fn: suspend (R) -> Any): Either<L, R> {
    return when(this) {
        is Either.Error -> Either.Error(failure)
        is Either.Success -> {
            fn(data)
            Either.Success(data)
        }
    }
}

suspend infix fun <T, L, R> Either<L, R>.flatMapSuspend(fn: suspend (R) -> Either<L, T>): Either<L,T> = when (this) {
    is Either.Error -> Either.Error(failure)
    is Either.Success -> fn(data)
}


/**
 * Subscribes on the IO scheduler but blocks the calling thread for up to 10 seconds, after which
 * the timeout fails the Single. toSingle also fails when no item or more than one is emitted. Such
 * failures are logged and returned as Failure.Exception.
 */
fun <T> Observable<T>.fromObservable(): Either<Failure, T> {
    return try {
           Either.Success(toSingle()
               .subscribeOn(Schedulers.io())
               .timeout(10,TimeUnit.SECONDS)
               .toBlocking()
               .value())
    } catch (exception: Exception) {
        Logger.e(exception,"Error wrapping observable in either")
        Either.Error(Failure.Exception(exception))
    }
}
