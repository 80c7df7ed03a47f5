/*
 * Declares a two-parameter covariant type with no members.
 */
package app.functional

interface Either<out F, out A>
