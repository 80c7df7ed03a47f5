package tuple

import app.functional.Either

/**
 * Represents a tuple of 7 elements extending the capabilities of [Either].
 *
 * @param A the type of the first element.
 * @param B the type of the second element.
 * @param C the type of the third element.
 * @param D the type of the fourth element.
 * @param E the type of the fifth element.
 * @param F the type of the sixth element.
 * @param G the type of the seventh element.
 * @property a the first element.
 * @property b the second element.
 * @property c the third element.
 * @property d the fourth element.
 * @property e the fifth element.
 * @property f the sixth element.
 * @property g the seventh element.
 */
data class Tuple7<out A, out B, out C, out D, out E, out F, out G>(
    val a: A,
    val b: B,
    val c: C,
    val d: D,
    val e: E,
    val f: F,
    val g: G
) : Either<Either<Either<Either<Either<Either<Either<Nothing?, A>, B>, C>, D>, E>, F>, G> {
    /**
     * Kept empty on purpose: it gives Tuple7.Companion as a receiver, so extensions declared on it
     * are called as Tuple7.name(...) without an instance.
     */
    companion object
}
