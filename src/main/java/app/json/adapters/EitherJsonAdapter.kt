/*
 * Converts JSON to Either by buffering the value once, trying the right adapter and falling back
 * to the left. Writing uses the adapter for whichever side is held, and a null Either writes JSON
 * null.
 */
package app.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import arrow.core.Either
import arrow.core.NonFatal

class EitherJsonAdapter<L, R>(
    private val leftAdapter: JsonAdapter<L>,
    private val rightAdapter: JsonAdapter<R>
) : JsonAdapter<Either<L, R>>() {

    override fun fromJson(reader: JsonReader): Either<L, R> {
        // Buffering lets both adapters parse the same input, since the streaming reader cannot be
        // read a second time.
        val value = reader.readJsonValue()

        // Right is tried first; Left only when Right fails with a non-fatal error
        val rightOrThrowable: Either<Throwable, R?> = try {
            Either.Right(rightAdapter.fromJsonValue(value))
        } catch (e: Throwable) {
            // Errors that NonFatal rejects are rethrown unchanged; others are kept so their
            // message can appear in the final error.
            if (!NonFatal(e)) throw e
            Either.Left(e)
        }
        // A right parse that returns null, e.g. JSON null through a nullable adapter, throws here
        // rather than trying Left.
        return when (rightOrThrowable) {
            is Either.Right -> Either.Right(rightOrThrowable.value ?: throw IllegalArgumentException("Right value is null"))
            is Either.Left -> {
                val leftOrThrowable: Either<Throwable, L?> = try {
                    Either.Right(leftAdapter.fromJsonValue(value))
                } catch (e: Throwable) {
                    if (!NonFatal(e)) throw e
                    Either.Left(e)
                }
                // When both sides fail, one exception reports the right message first and then the
                // left.
                when (leftOrThrowable) {
                    is Either.Right -> Either.Left(leftOrThrowable.value ?: throw IllegalArgumentException("Left value is null"))
                    is Either.Left -> throw IllegalArgumentException(
                        """
                            |Unable to parse either: 
                            |Right - ${rightOrThrowable.value.localizedMessage}, 
                            |Left - ${leftOrThrowable.value.localizedMessage}
                            """.trimMargin()
                    )
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Either<L, R>?) {
        when (value) {
            null -> writer.nullValue()
            is Either.Right -> rightAdapter.toJson(writer, value.value)
            is Either.Left -> leftAdapter.toJson(writer, value.value)
        }
    }
}
