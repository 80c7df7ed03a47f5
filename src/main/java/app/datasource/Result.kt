/*
 * Item list plus a count, where data defaults to empty so that a bare count fits.
 */
package app.datasource

data class Result<T>(
    val data: List<T> = listOf(),
    val size: Int
)
