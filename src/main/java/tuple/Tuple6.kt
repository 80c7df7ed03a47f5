package tuple

import app.functional.Either

/**
 * Represents a tuple of 6 elements extending the capabilities of [Either].
 *
 * @param A the type of the first element.
 * @param B the type of the second element.
 * @param C the type of the third element.
 * @param D the type of the fourth element.
 * @param E the type of the fifth element.
 * @param F the type of the sixth element.
 * @property a the first element.
 * @property b the second element.
 * @property c the third element.
 * @property d the fourth element.
 * @property e the fifth element.
 * @property f the sixth element.
 */
data class Tuple6<out A, out B, out C, out D, out E, out F>(
    val a: A,
    val b: B,
    val c: C,
    val d: D,
    val e: E,
    val f: F
) : Either<Either<Either<Either<Either<Either<Nothing?, A>, B>, C>, D>, E>, F> {
    /**
     * Kept empty so extension functions can be declared on Tuple6.Companion and called as
     * Tuple6.name(...) without an instance.
     */
    companion object
}
