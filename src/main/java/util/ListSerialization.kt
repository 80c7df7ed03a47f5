package util

/**
 * Lists kept in one preference string, comma separated. An empty string is an empty list.
 */
fun List<String>.serializeStringList(): String = joinToString(",")

fun String.deserializeStringList(): List<String> = if (isEmpty()) emptyList() else split(",")

fun List<Long>.serializeLongList(): String = joinToString(",")

/** Items that are not numbers are skipped. */
fun String.deserializeLongList(): List<Long> = deserializeStringList().mapNotNull { it.trim().toLongOrNull() }
