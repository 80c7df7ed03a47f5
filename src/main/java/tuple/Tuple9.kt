package tuple

import app.functional.Either

/**
 * Represents a tuple of 9 elements extending the capabilities of [Either].
 *
 * @param A the type of the first element.
 * @param B the type of the second element.
 * @param C the type of the third element.
 * @param D the type of the fourth element.
 * @param E the type of the fifth element.
 * @param F the type of the sixth element.
 * @param G the type of the seventh element.
 * @param H the type of the eighth element.
 * @param I the type of the ninth element.
 * @property a the first element.
 * @property b the second element.
 * @property c the third element.
 * @property d the fourth element.
 * @property e the fifth element.
 * @property f the sixth element.
 * @property g the seventh element.
 * @property h the eighth element.
 * @property i the ninth element.
 */
data class Tuple9<out A, out B, out C, out D, out E, out F, out G, out H, out I>(
    val a: A,
    val b: B,
    val c: C,
    val d: D,
    val e: E,
    val f: F,
    val g: G,
    val h: H,
    val i: I
) : Either<Either<Either<Either<Either<Either<Either<Either<Either<Nothing?, A>, B>, C>, D>, E>, F>, G>, H>, I> {
    /**
     * Kept empty so Tuple9.Companion exists as a receiver for extension functions called as
     * Tuple9.name(...); removing it would break every such extension.
     */
    companion object
}
